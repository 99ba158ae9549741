/*
 * Wraps the blocking gallery save in a storage permission request, so that a caller holding only
 * an activity and a path gets either the saved Uri as a string or a failure.
 */
package com.syderia.camera.core.storage

import androidx.fragment.app.FragmentActivity
import com.syderia.camera.core.permission.PermissionUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Saves the file in the background once storage permission is granted; callbacks run on the main thread.
fun moveToGallery(activity: FragmentActivity, callback: MStorage.IStorageCallback<String>?, filePath: String) {
    PermissionUtil.requestStoragePermission(activity) { success ->
        if (success) {
            CoroutineScope(Dispatchers.IO).launch {
                // This resolves to the single-argument overload, which does the blocking copy here
                // on the IO dispatcher.
                val uri = moveToGallery(filePath)
                if (uri != null) {
                    // The media scan is requested with the new Uri before the caller hears of
                    // success.
                    MStorage.scanMediaDelayed(activity, uri)
                    CoroutineScope(Dispatchers.Main).launch {
                        // The callback may be null; the file is still saved and scanned.
                        callback?.onSuccess(uri.toString())
                    }
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        callback?.onFailed()
                    }
                }
            }
        } else {
            // A refusal fails at once, on whatever thread the permission callback runs, without a
            // Main dispatch.
            callback?.onFailed()
        }
    }
}
