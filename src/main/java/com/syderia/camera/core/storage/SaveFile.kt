/*
 * Writes raw bytes to path on the calling thread, then reports through the callback on the main
 * thread.
 */
package com.syderia.camera.core.storage

import com.lib.base.util.FileUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun saveFile(path: String, content: ByteArray, callback: MStorage.IStorageCallback<String>?) {
    try {
        FileUtils.writeBytes(path, content)
        // Callbacks are delivered on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            notifySaveSuccess(callback, path)
        }
    } catch (e: Exception) {
        // Any write exception is logged and not rethrown, so it reaches callers only as onFailed.
        e.printStackTrace()
        CoroutineScope(Dispatchers.Main).launch {
            notifySaveFailed(callback)
        }
    }
}
