/*
 * Moves the file to the gallery and requests a media scan only when that returns a URI, reporting
 * success as true.
 */
package com.syderia.camera.core.storage

import android.net.Uri
import androidx.fragment.app.FragmentActivity

private suspend fun moveVideoToGalleryAndNotifyBlock(
    filePath: String,
    activity: FragmentActivity
): Boolean {
    val videoUri: Uri? = MStorage.moveToGallery(filePath)
    return if (videoUri != null) {
        MStorage.scanMediaDelayed(activity, videoUri)
        true
    } else {
        false
    }
}
