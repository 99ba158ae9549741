/*
 * Provides stateless media utilities: merging a watermark file onto a photo or video through
 * FFmpeg, compositing one bitmap onto another, scaling a watermark's placement, and reading the
 * width, height and rotation of videos and images. addWaterMaskToFile writes its output into a
 * cache folder and reports the result only through its callback, where an empty path means
 * failure. The size readers catch their errors, so fields that were not read stay at 0.
 * getImageSize takes its rotation from getExifRotation.
 */
package com.syderia.camera.core.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import app.config.AppContext
import config.DebugConfig
import util.NumberUtils
import zalvitra.FFmpegWatermarkUtils
import logging.LogUtils
import app.navigation.OrientedSize
import app.navigation.WatermarkPosition
import app.storage.getCacheFolder
import com.lib.base.util.FileUtils
import java.io.File

class MediaHelper {

    companion object {

        const val TAG = "MediaHelper"

        /**
         * 把当前图片添加到一张水印上图片里面
         */
        fun addWaterMaskToFile(
            waterMask: String,
            targetFile: String,
            position: WatermarkPosition,
            delete: Boolean,
            type: String,
            onComplete: (file: String) -> Unit
        ) {
            // Early returns report failure as an empty path, like a failed merge.
            if (!FileUtils.isFileExists(waterMask)) {
                LogUtils.log(TAG, "addWaterMaskToImage error: waterMaskPath is empty")
                return onComplete("")
            }
            if (!FileUtils.isFileExists(targetFile)) {
                LogUtils.log(TAG, "addWaterMaskToImage error: targetFile is empty")
                return onComplete("")
            }

            val waterMaskDir = getCacheFolder("conflateWaterMask")
            if (waterMaskDir == "") {
                LogUtils.log(TAG, "addWaterMaskToImage error: cache dir create error")
                return onComplete("")
            }

            // Any type other than WATERMARK_VIDEO is treated as an image and gets a .png output.
            val fileSuffix: String = if (type == "WATERMARK_VIDEO") {
                ".mp4"
            } else {
                ".png"
            }
            // The output name combines the cache folder, a CAMERA_ prefix, the current time in
            // milliseconds and the suffix chosen above.
            val filePath = waterMaskDir + "/CAMERA_" + System.currentTimeMillis() + fileSuffix
            // The first lambda is the success callback and the second the failure callback; both
            // end by calling onComplete, with the new path or an empty string.
            FFmpegWatermarkUtils.addWatermark(
                targetFile,
                waterMask,
                position.width,
                position.height,
                position.left,
                position.top,
                filePath,
                {
                    LogUtils.log(TAG, "addWaterMaskToImage success:file:$filePath ")
                    // With delete set, both source files are removed whether or not the merge
                    // worked, so the caller cannot retry with them.
                    if (delete) {
                        FileUtils.deleteFile(targetFile)
                        FileUtils.deleteFile(waterMask)
                    }
                    onComplete(filePath)
                },
                {
                    LogUtils.log(TAG, "addWaterMaskToImage error:FFmpeg addWatermark error")
                    if (delete) {
                        FileUtils.deleteFile(targetFile)
                        FileUtils.deleteFile(waterMask)
                    }
                    onComplete("")
                }
            )
        }

        fun overlayBitmap(bg: Bitmap, fg: Bitmap, left: Float, top: Float, scale: Float): Bitmap? {
            try {
                // 创建一个与背景图片相同大小的空白图片
                val newBitmap = Bitmap.createBitmap(bg.width, bg.height, Bitmap.Config.ARGB_8888)

                // 创建一个画布
                val canvas = Canvas(newBitmap)

                // 绘制背景图片
                canvas.drawBitmap(bg, 0f, 0f, null)

                // 创建一个矩阵，用于将覆盖图片缩放和移动到正确的位置
                val matrix = Matrix()
                // Scale is applied before the translation, so left and top are offsets in
                // background pixels and are not themselves scaled: with scale 0.5 and left 10, a
                // foreground pixel at x 100 lands at x 60.
                matrix.postScale(scale, scale)
                matrix.postTranslate(left, top)

                // 绘制覆盖图片
                canvas.drawBitmap(fg, matrix, null)

                canvas.save()
                canvas.restore()

                return newBitmap
            } catch (e: Throwable) {

            }
            // Reached only when drawing threw; any Throwable, including an out-of-memory error
            // from createBitmap, yields null instead of a bitmap.
            return null
        }

        fun createWaterMaskPosition(
            viewW: Int,
            viewH: Int,
            left: Float,
            top: Float,
            scale: Float
        ): WatermarkPosition {
            // Each value is the input times scale: viewW 300, viewH 100, left 20, top 40, scale 2
            // give width 600, height 200, left 40, top 80.
            val waterMaskPosition = WatermarkPosition()
            // toInt truncates toward zero, so fractions are dropped: left 7 with scale 1.5 gives
            // 10.5, stored as 10.
            waterMaskPosition.width = (viewW * scale).toInt()
            waterMaskPosition.height = (viewH * scale).toInt()
            waterMaskPosition.left = (left * scale).toInt()
            waterMaskPosition.top = (top * scale).toInt()
            LogUtils.log(
                TAG,
                "createWaterMaskPosition w:${waterMaskPosition.width} h:${waterMaskPosition.height} left:${waterMaskPosition.left} top:${waterMaskPosition.top}"
            )
            return waterMaskPosition
        }

        fun getVideoSize(path: String?): OrientedSize {
            // 根据视频路径获取宽高，分辨率
            if (path.isNullOrBlank()) {
                return OrientedSize()
            }
            var videoWidth = 0
            var videoHeight = 0
            var rotation = 0
            val retriever = MediaMetadataRetriever()
            try {
                // Each field is parsed with a default of 0; if a later step throws, the fields
                // read so far keep their values and the rest stay 0, so a partial result is
                // possible.
                retriever.setDataSource(AppContext.context, Uri.fromFile(File(path)))
                videoWidth = NumberUtils.toIntOrDefault(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                    0
                )
                videoHeight = NumberUtils.toIntOrDefault(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT),
                    0
                )
                rotation = NumberUtils.toIntOrDefault(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION),
                    0
                )
                LogUtils.log(
                    TAG,
                    "getVideoSize: width=$videoWidth, height=$videoHeight, $rotation}"
                )

            } catch (e: Throwable) {
                if (DebugConfig.debug) {
                    e.printStackTrace()
                }
            } finally {
                // Released in finally so the retriever is freed on both the success and error
                // paths.
                retriever.release()
            }
            // Width and height are returned as stored in the file, not swapped for rotation; the
            // rotation travels alongside, e.g. 1920, 1080, 90.
            return OrientedSize(videoWidth, videoHeight, rotation)
        }

        fun getImageSize(imagePath: String?): OrientedSize {
            // 根据图片路径获取宽高，分辨率
            if (imagePath.isNullOrBlank()) {
                return OrientedSize()
            }
            var imageWidth = 0
            var imageHeight = 0
            var rotation = 0
            try {
                val options = BitmapFactory.Options()
                // Reads only the header, so no pixel memory is allocated; an unreadable file
                // leaves outWidth and outHeight at -1, reported as 0.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(imagePath, options)
                // Width and height come from the undecoded header, while the rotation comes
                // separately from EXIF, so a photo stored sideways reports its stored width and
                // height together with 90.
                rotation = getExifRotation(imagePath)
                imageWidth = options.outWidth.coerceAtLeast(0)
                imageHeight = options.outHeight.coerceAtLeast(0)
                LogUtils.log(
                    TAG,
                    "getImageSize: width=$imageWidth, height=$imageHeight, $rotation"
                )
            } catch (e: Throwable) {
            }
            return OrientedSize(imageWidth, imageHeight, rotation)
        }

        /**
         * Converts the EXIF orientation tag to degrees; a missing tag defaults to normal and gives
         * 0.
         */
        fun getExifRotation(path: String): Int {
            var rotation = 0
            try {
                val exif = ExifInterface(path)
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
                rotation = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
            } catch (e: Throwable) {
            }
            return rotation
        }
    }
}
