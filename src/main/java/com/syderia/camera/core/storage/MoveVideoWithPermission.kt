/*
 * Asks for storage permission, then moves the video to the gallery, schedules a media scan for the
 * new URI and reports either the URI string or failure to the optional callback.
 */
package com.syderia.camera.core.storage

import androidx.fragment.app.FragmentActivity
import com.syderia.camera.core.permission.PermissionUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun moveVideoWithPermission(
    activity: FragmentActivity,
    callback: MStorage.IStorageCallback<String>?,
    filePath: String,
) {
    PermissionUtil.requestStoragePermission(activity) { success ->
        if (success) {
            // The move and the scan request run on the IO dispatcher, away from the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                val uri = MStorage.moveVideoToGallery(filePath)
                // The callback is always invoked on the main thread.
                if (uri != null) {
                    MStorage.scanMediaDelayed(activity, uri)
                    CoroutineScope(Dispatchers.Main).launch {
                        callback?.onSuccess(uri.toString())
                    }
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        callback?.onFailed()
                    }
                }
            }
        } else {
            // When permission is denied, failure is reported without attempting the move.
            callback?.onFailed()
        }
    }
}
