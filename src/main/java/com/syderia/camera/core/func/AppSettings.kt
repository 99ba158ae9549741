/*
 * Keeps a few app-wide values in the SpUtil key-value store, split between a store named "main"
 * and one named "debug". Each getter supplies its own default for a key that was never written.
 */
package com.syderia.camera.core.func

import zalvitra.LocationParams
import utils.SpUtils as SpUtil

class AppSettings {
    companion object Store {
        private const val MAIN_SP_NAME = "main"
        private const val SP_TAG = "debug"
        private const val KEY_RESPONSE_ENCRYPT = "key_response_encrypt"

        fun setResponseEncrypt(enabled: Boolean) {
            SpUtil.putBoolean(SP_TAG, KEY_RESPONSE_ENCRYPT, enabled)
        }

        /**
         * Defaults to true, so response encryption counts as enabled until someone stores false.
         */
        fun isResponseEncrypt(): Boolean {
            return SpUtil.getBoolean(SP_TAG, KEY_RESPONSE_ENCRYPT, true)
        }

        /**
         * Writes only when the key is absent, so a value already stored by setResponseEncrypt is
         * never overwritten by this initial value.
         */
        fun initResponseEncrypt(enabled: Boolean) {
            if (!SpUtil.contains(SP_TAG, KEY_RESPONSE_ENCRYPT)) {
                setResponseEncrypt(enabled)
            }
        }

        fun setLocation(info: LocationParams) {
            SpUtil.putObject(MAIN_SP_NAME, "key_location", info)
        }

        fun getLocation(): LocationParams? {
            return SpUtil.getObject(
                MAIN_SP_NAME,
                "key_location",
                LocationParams::class.java
            )
        }

        /**
         * Writes 0 while getFuncUsed defaults to 1. A read of 1 therefore means this was never
         * called, and 0 means it was.
         */
        fun markFuncUsed() {
            SpUtil.putInt(MAIN_SP_NAME, "key_func_used", 0)
        }

        fun getFuncUsed(): Int {
            return SpUtil.getInt(MAIN_SP_NAME, "key_func_used", 1)
        }
    }
}
