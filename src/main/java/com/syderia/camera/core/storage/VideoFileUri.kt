/*
 * Saves a video file into the MediaStore with its MIME type, the app name and its measured width
 * and height, returning the new URI or null.
 */
package com.syderia.camera.core.storage

import android.net.Uri
import app.config.AccountConfig
import app.config.AppContext
import com.lib.base.util.FileUtils
import com.syderia.camera.core.utils.MediaHelper

private fun videoFileUri(filePath: String): Uri? {
    val size = MediaHelper.getVideoSize(filePath)
    return FileUtils.saveVideoToMediaStore(
        AppContext.context,
        filePath,
        MStorage.getVideoMimeType(filePath),
        AccountConfig.appName,
        size.width,
        size.height,
    )
}
