/*
 * Passes the saved path to a non-null callback's onSuccess.
 */
package com.syderia.camera.core.storage

internal fun notifyBitmapSaveSuccess(callback: MStorage.IStorageCallback<String>?, path: String) {
    callback?.onSuccess(path)
}
