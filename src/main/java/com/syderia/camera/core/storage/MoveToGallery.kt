/*
 * Copies an image file into the gallery through FileUtils.saveImage, tagged with the app name and
 * a MIME type taken from the path, and returns the resulting Uri, which may be null.
 */
package com.syderia.camera.core.storage

import android.net.Uri
import com.lib.base.util.FileUtils
import com.syderia.camera.core.utils.MediaHelper
import app.config.AppContext
import app.config.AccountConfig

fun moveToGallery(filePath: String): Uri? {
    // The dimensions are read first because saveImage takes width and height.
    val size = MediaHelper.getImageSize(filePath)
    return FileUtils.saveImage(
        AppContext.context, filePath,
        MStorage.getImageMimeType(filePath),
        AccountConfig.appName,
        size.width, size.height
    )
}
