/*
 * Encrypts the uid with CryptoUtil, so a null or empty uid gives "".
 */
package util

/** The `diu` value sent to H5 pages: the same cipher as the request query's. */
object UidEncoder {
    @JvmStatic
    fun encode(uid: String?): String = CryptoUtil.encrypt(uid)
}
