/*
 * Turns strings into single-line Base64 ciphertext and back for exchange with the server and H5
 * pages.
 */
package util

import android.util.Base64
import app.config.AppContext
import com.syderia.camera.R
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The app's one cipher (the `diu` query value, the H5 encrypt/decrypt calls, encrypted answers):
 * AES/CBC/PKCS5 with the key and IV of strings_remote.xml, as Base64 text. Empty input or text
 * that does not decrypt gives "".
 */
object CryptoUtil {
    /**
     * Built once, on first use, from the resource text's bytes in the default charset, so
     * AppContext must be set before the first call.
     */
    private val keySpec by lazy { SecretKeySpec(AppContext.getContext().getString(R.string.remote_crypto_key).toByteArray(), "AES") }
    private val ivSpec by lazy { IvParameterSpec(AppContext.getContext().getString(R.string.remote_crypto_iv).toByteArray()) }

    /**
     * A new Cipher is made for each call, because Cipher instances are stateful and not
     * thread-safe.
     */
    private fun cipher(mode: Int): Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(mode, keySpec, ivSpec) }

    @JvmStatic
    fun encrypt(plain: String?): String {
        if (plain.isNullOrEmpty()) return ""
        // Failures while encrypting are not caught here and reach the caller.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.toByteArray()), Base64.NO_WRAP)
    }

    @JvmStatic
    fun decrypt(encrypted: String?): String {
        if (encrypted.isNullOrEmpty()) return ""
        // Bad Base64, a wrong key or bad padding all throw, and each ends as "" here.
        return runCatching {
            String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)))
        }.getOrDefault("")
    }
}
