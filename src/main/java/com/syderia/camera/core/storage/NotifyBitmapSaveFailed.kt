/*
 * Signals failure to the callback; a null callback is ignored.
 */
package com.syderia.camera.core.storage

internal fun notifyBitmapSaveFailed(callback: MStorage.IStorageCallback<String>?) {
    callback?.onFailed()
}
