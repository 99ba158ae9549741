/*
 * Reads and writes the privacy-consent flag under the same store and key that migrateLegacyPrefs
 * fills from Flutter; it reads false until set.
 */
package app.storage

import utils.SpUtils as KvStore

class PrivacyStore {

    companion object {

        fun isAgreed(): Boolean =
            KvStore.getBoolean(
                "main",
                "permission_privacy_success",
                false
            )

        fun setAgreed(agreed: Boolean) {
            KvStore.putBoolean(
                "main",
                "permission_privacy_success",
                agreed
            )
        }
    }
}
