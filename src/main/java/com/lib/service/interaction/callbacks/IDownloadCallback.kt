/*
 * Reports one download; only success and failure must be implemented, and the other events default
 * to no-ops.
 */
package com.lib.service.interaction.callbacks

/** Progress and outcome of one file download. */
interface IDownloadCallback {
    fun onSuccessful(path: String)
    fun onFailed()
    fun onCanceled() {}
    fun onPaused() {}
    fun onProgress(progress: Long, total: Long, speed: Long) {}
    fun onPathChange(path: String) {}
}
