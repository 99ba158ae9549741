/*
 * Asks for storage permission, then hands the callback and the list of file paths to
 * MoveMultiCallback, which receives the permission result.
 */
package com.syderia.camera.core.storage

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.syderia.camera.core.permission.PermissionUtil

fun moveMultiToGallery(activity: FragmentActivity, callback: MStorage.IStorageCallback<List<Uri>>, filePathList: List<String>) {
    PermissionUtil.requestStoragePermission(activity, MoveMultiCallback(callback, filePathList, activity))
}
