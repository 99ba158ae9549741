/*
 * Holds the storage key for the debug screen's response-encryption switch.
 */
package com.syderia.camera.constants

/**
 * @desc Debug 界面MMKV对应的key值
 */
interface MMKVKey_Debug {
    companion object {

        /**
         * 是否打开了接口响应数据加密
         */
        const val KEY_RESPONSE_ENCRYPT = "key_response_encrypt"

    }
}
