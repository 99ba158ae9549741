/*
 * Unzips a finished download into destPath on an IO coroutine when extension is ".zip", then hands
 * the resulting full paths to the storage callback on the main thread. Failure goes straight to
 * callback.onFailed, and the other events use the interface defaults.
 */
package com.syderia.camera.core.storage

import com.lib.service.interaction.callbacks.IDownloadCallback
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ziputil.ZipUtils

class DownloadUnzipCallback(
    val extension: String,
    val destPath: String,
    val callback: MStorage.IStorageCallback<List<String>>?
) : IDownloadCallback {

    override fun onCanceled() {
        super.onCanceled()
    }

    override fun onProgress(progress: Long, total: Long, speed: Long) {
        super.onProgress(progress, total, speed)
    }

    override fun onSuccessful(path: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val localPathList = ArrayList<String>()
            // Any other extension leaves the list empty, and onSuccess still fires with no paths.
            if (extension == ".zip") {
                val outputFiles = ZipUtils.unzipEntries(destPath, path)
                // Each entry name returned by unzipEntries is joined to destPath, so "a.png" under
                // "/x" becomes "/x/a.png".
                outputFiles?.onEach { localPathList.add(destPath + File.separator + it) }
            }
            CoroutineScope(Dispatchers.Main).launch {
                callback?.onSuccess(localPathList)
            }
        }
    }

    override fun onPaused() {
        super.onPaused()
    }

    override fun onFailed() {
        callback?.onFailed()
    }

    override fun onPathChange(path: String) {
        super.onPathChange(path)
    }
}
