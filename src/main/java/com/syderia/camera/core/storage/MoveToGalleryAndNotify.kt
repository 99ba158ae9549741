/*
 * Moves a file into the gallery and, only when a URI comes back, schedules a media scan.
 */
package com.syderia.camera.core.storage

import androidx.fragment.app.FragmentActivity

private suspend fun moveToGalleryAndNotify(filePath: String, activity: FragmentActivity): Boolean {
    val uri = MStorage.moveToGallery(filePath)
    if (uri != null) {
        MStorage.scanMediaDelayed(activity, uri)
        return true
    }
    return false
}
