/*
 * Hands the written path to onSuccess when a callback is given.
 */
package com.syderia.camera.core.storage

internal fun notifySaveSuccess(callback: MStorage.IStorageCallback<String>?, path: String) {
    callback?.onSuccess(path)
}
