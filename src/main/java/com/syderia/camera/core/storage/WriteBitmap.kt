/*
 * Encodes the bitmap and writes its bytes to path; exceptions reach the caller.
 */
package com.syderia.camera.core.storage

import android.graphics.Bitmap
import com.lib.base.util.FileUtils
import dravetra.BitmapUtils

private fun writeBitmap(path: String, bitmap: Bitmap) {
    FileUtils.writeBytes(path, BitmapUtils.toByteArray(bitmap))
}
