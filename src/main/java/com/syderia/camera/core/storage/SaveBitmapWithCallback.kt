/*
 * Encodes a bitmap to bytes and writes them to path on the calling thread, then reports the
 * outcome through the callback on the main thread.
 */
package com.syderia.camera.core.storage

import android.graphics.Bitmap
import com.lib.base.util.FileUtils
import dravetra.BitmapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun saveBitmapWithCallback(
    path: String,
    bitmap: Bitmap,
    callback: MStorage.IStorageCallback<String>?
) {
    try {
        FileUtils.writeBytes(path, BitmapUtils.toByteArray(bitmap))
        // Callbacks are delivered on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            notifyBitmapSaveSuccess(callback, path)
        }
    } catch (e: Exception) {
        // Any exception from encoding or writing is logged and not rethrown, so callers learn of
        // it only through onFailed.
        e.printStackTrace()
        CoroutineScope(Dispatchers.Main).launch {
            notifyBitmapSaveFailed(callback)
        }
    }
}
