/*
 * Saves bitmaps and byte arrays to app storage, downloads images, audio, plain files and zip
 * archives through the download service from ServiceLocator, and copies finished image and video
 * files into the shared MediaStore gallery. Results come back as paths or URIs through plain
 * lambdas, IStorageCallback or suspend return values. Failures are reported as an empty string,
 * onFailed, null or false. Gallery copies run on Dispatchers.IO inside the internal suspend
 * moveToGallery and moveVideoToGallery; their public wrappers then queue a delayed media-scan
 * broadcast through scanMediaDelayed before reporting. The object holds no state of its own, so
 * calls are independent of each other and need no particular order.
 */
package com.syderia.camera.core.storage

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import app.config.AccountConfig
import app.storage.createCacheFileName
import app.storage.createUniqueName
import app.storage.getAudioPath
import app.storage.getImagePath
import com.blankj.utilcode.util.Utils
import com.lib.base.util.FileUtils
import com.lib.service.interaction.callbacks.IDownloadCallback
import com.syderia.camera.core.bean.FeatureEntryData
import dravetra.BitmapUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.zip.ZipFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import service.ServiceLocator
import telrinix.ThreadUtils

object MStorage {

    /**
     * Reports the saved local path to function, or "" when url is null or blank, no download
     * service is registered, or the download fails. The target name is createUniqueName for
     * data?.type plus the url's extension, with ".jpg" used when that extension is blank.
     */
    fun downloadImage(
        url: String?,
        data: FeatureEntryData? = null,
        function: ((String) -> Unit)? = null
    ) {
        if (url.isNullOrBlank()) {
            function?.invoke("")
            return
        }
        val downloadService = ServiceLocator.downloadService() ?: run {
            function?.invoke("")
            return
        }
        val suffix = FileUtils.getFileExtension(url).takeIf { it.isNotBlank() } ?: ".jpg"
        val targetName = createUniqueName(data?.type) + suffix
        downloadService.downloadToPath(url, getImagePath(targetName),
            object : IDownloadCallback {
            override fun onSuccessful(path: String) {
                function?.invoke(path)
            }
            override fun onFailed() {
                function?.invoke("")
            }
        })
    }

    /**
     * Follows the same flow as downloadImage but saves into the audio directory, with ".mp3" as
     * the fallback suffix. A blank url is not rejected up front here; it is handed to the download
     * service.
     */
    fun downloadAudio(
        url: String,
        data: FeatureEntryData? = null,
        function: ((String) -> Unit)? = null
    ) {
        val downloadService = ServiceLocator.downloadService() ?: run {
            function?.invoke("")
            return
        }
        val suffix = FileUtils.getFileExtension(url).takeIf { it.isNotBlank() } ?: ".mp3"
        val targetName = createUniqueName(data?.type) + suffix
        downloadService.downloadToPath(
            url,
            getAudioPath(targetName),
            object : IDownloadCallback {
                override fun onSuccessful(path: String) {
                    function?.invoke(path)
                }

                override fun onFailed() {
                    function?.invoke("")
                }
            })
    }

    /**
     * Writes BitmapUtils' JPEG bytes into the image directory as fileName plus ".jpg", so fileName
     * should carry no extension. The write runs on IO and the callback is switched to Main,
     * receiving the full path, or onFailed when writeBytes reports false.
     */
    fun saveBitmap(
        bitmap: Bitmap,
        fileName: String,
        callback: IStorageCallback<String>?
    ) {
        val path = getImagePath("$fileName.jpg")

        // Each call creates a new scope that is not bound to any lifecycle, so the write and the
        // callback still run after the caller is gone.
        CoroutineScope(Dispatchers.IO).launch {
            val success = FileUtils.writeBytes(path, BitmapUtils.bitmapToBytes(bitmap))
            withContext(Dispatchers.Main) {
                if (success) {
                    callback?.onSuccess(path)
                } else {
                    callback?.onFailed()
                }
            }
        }
    }

    /**
     * Suspends until the bytes are written on IO and returns Unit whatever writeBytes reports.
     */
    suspend fun saveBitmap(bitmap: Bitmap, path: String) {
        withContext(Dispatchers.IO) {
            // A ".png" path keeps the alpha channel (the watermark layer); others are JPEG.
            val png = path.endsWith(".png", true)
            // Because endsWith ignores case, "out.PNG" is PNG-encoded with quality 100, which the
            // PNG encoder ignores since it is lossless. Any other path, such as "out.webp", still
            // gets BitmapUtils' JPEG bytes.
            FileUtils.writeBytes(path, if (png) java.io.ByteArrayOutputStream().also {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray() else BitmapUtils.bitmapToBytes(bitmap))
        }
    }

    /**
     * Encodes and writes synchronously on the calling thread and returns the cache-named ".jpg"
     * path whether or not writeBytes succeeded.
     */
    fun saveBitmapToFile(bitmap: Bitmap): String {
        val path = getImagePath(createCacheFileName(".jpg"))
        FileUtils.writeBytes(path, BitmapUtils.bitmapToBytes(bitmap))
        return path
    }

    /**
     * A null bytes array goes straight to onFailed without touching the file; otherwise the bytes
     * are written to path on IO and the outcome is delivered on Main.
     */
    fun save(
        bytes: ByteArray?,
        path: String,
        callback: IStorageCallback<String>?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val success = bytes != null && FileUtils.writeBytes(path, bytes)
            withContext(Dispatchers.Main) {
                if (success) {
                    callback?.onSuccess(path)
                } else {
                    callback?.onFailed()
                }
            }
        }
    }

    /**
     * Writes to a caller-chosen path and passes on the path the download service reports. With no
     * service registered, onFailed is called at once on the calling thread.
     */
    fun downloadFile(
        url: String,
        path: String,
        callback: IStorageCallback<String>?
    ) {
        val downloadService = ServiceLocator.downloadService()
        if (downloadService == null) {
            callback?.onFailed()
            return
        }
        downloadService.downloadToPath(url, path,
            object : IDownloadCallback {
                override fun onSuccessful(path: String) {
                    callback?.onSuccess(path)
                }

                override fun onFailed() {
                    callback?.onFailed()
                }
            })
    }

    /**
     * Downloads to path plus extension and extracts beside it. For example, path "/data/fx/pack"
     * with extension ".zip" downloads to "/data/fx/pack.zip" and unpacks into "/data/fx/pack". On
     * success the callback gets the absolute paths of the extracted files only, never of
     * directories.
     */
    fun downloadAndUnzip(
        url: String,
        path: String,
        extension: String,
        callback: IStorageCallback<List<String>>?
    ) {
        val downloadService = ServiceLocator.downloadService()
        if (downloadService != null) {
            val zipPath = "$path$extension"
            downloadService.downloadToPath(
                url,
                zipPath,
                object : IDownloadCallback {
                    // This path parameter is the one reported by the download service and shadows
                    // the outer path. The archive is opened from it, while outDir is still derived
                    // from zipPath.
                    override fun onSuccessful(path: String) {
                        // Extract into the download path without the archive extension
                        val outDir = File(zipPath.removeSuffix(extension))
                        val files = arrayListOf<String>()
                        try {
                            ZipFile(path).use { zip ->
                                for (entry in zip.entries()) {
                                    // An entry named "../x.png" resolves beside outDir rather than
                                    // inside it, so it fails the prefix check and is skipped. The
                                    // appended separator also rejects a sibling such as "pack2"
                                    // that merely shares the prefix.
                                    val target = File(outDir, entry.name)
                                    // Skip entries that would end up outside the target directory
                                    if (!target.canonicalPath.startsWith(outDir.canonicalPath + File.separator)) continue
                                    // Directory entries are created on disk but never added to
                                    // files.
                                    if (entry.isDirectory) {
                                        target.mkdirs()
                                        continue
                                    }
                                    // A file entry can come before its directory entry, so the
                                    // parent folders are created for every file.
                                    target.parentFile?.mkdirs()
                                    zip.getInputStream(entry).use { input ->
                                        target.outputStream().use { output -> input.copyTo(output) }
                                    }
                                    files.add(target.absolutePath)
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception stops extraction and reports onFailed. Files already
                            // extracted stay on disk, and so does the archive.
                            e.printStackTrace()
                            callback?.onFailed()
                            return
                        }
                        // The list can be empty when the archive holds only directories or only
                        // skipped entries.
                        callback?.onSuccess(files)
                    }

                    override fun onFailed() {
                        callback?.onFailed()
                    }
                }
            )
        } else {
            callback?.onFailed()
        }
    }

    /**
     * The copy runs on IO from a coroutine launched on Main, so the callback arrives on Main. On
     * success it reports the original filePath rather than the gallery URI, and the source file is
     * not deleted.
     */
    fun moveToGallery(activity: FragmentActivity, filePath: String, callback: IStorageCallback<String>?) {
        CoroutineScope(Dispatchers.Main).launch {
            val uri = moveToGallery(filePath)
            if (uri != null) {
                scanMediaDelayed(activity, uri)
                callback?.onSuccess(filePath)
            } else {
                callback?.onFailed()
            }
        }
    }

    fun scanFile(activity: Activity, file: File) {
        val uri = Uri.fromFile(file)
        scanMediaDelayed(activity, uri)
    }

    fun scanFilePath(activity: Activity, path: String?) {
        // A null or empty path returns silently, and the file's existence is not checked before
        // scanning.
        if (path.isNullOrEmpty()) return
        scanFile(activity, File(path))
    }

    /**
     * 延迟100毫秒扫描媒体库
     */
    internal fun scanMediaDelayed(activity: Activity, uri: Uri) {
        // The broadcast is posted 100 ms later through ThreadUtils. Any exception from sending it
        // is printed and dropped, so callers never learn whether the scan was requested.
        ThreadUtils.executeAsyncDelayed({
            try {
                val mediaScanIntent =  Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                mediaScanIntent.setData(uri)
                activity.sendBroadcast(mediaScanIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 100)
    }

    internal suspend fun moveToGallery(filePath: String): Uri? = withContext(Dispatchers.IO) {
        // A missing path or a directory returns null before any MediaStore row is created.
        if (!File(filePath).isFile) return@withContext null
        val resolver = Utils.getApp().contentResolver
        val values = ContentValues().apply {
            // The display name is the file name without its extension, and the row is placed under
            // Pictures/appName with the MIME type from getImageMimeType.
            put(MediaStore.MediaColumns.DISPLAY_NAME, FileUtils.getFileNameNoEx(filePath))
            put(MediaStore.MediaColumns.MIME_TYPE, getImageMimeType(filePath))
            put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/${AccountConfig.appName}")
        }
        // Returns null if either insert or openOutputStream yields null, or the source file is missing
        // or cannot be read (then the new entry is removed again).
        val savePictureUri: Uri? = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        savePictureUri?.let {
            try {
                resolver.openOutputStream(savePictureUri)?.use { os ->
                    FileInputStream(filePath).use { input ->
                        input.copyTo(os)
                        // This returns from withContext only after copyTo has finished, so the
                        // caller gets the URI of a fully written entry.
                        return@withContext savePictureUri
                    }
                }
            } catch (e: IOException) {
                // Only an IOException removes the row. FileNotFoundException is a subclass, so a
                // file that vanishes between the isFile check and the open is covered too.
                resolver.delete(savePictureUri, null, null)
            }
        }
        return@withContext null
    }

    /**
     * Does the same work as the callback version of moveToGallery but returns true or false to the
     * suspending caller; the scan is queued from the IO thread.
     */
    suspend fun moveToGalleryAndNotify(activity: FragmentActivity, filePath: String) = withContext(Dispatchers.IO) {
        val uri = moveToGallery(filePath)
        if (uri != null) {
            scanMediaDelayed(activity, uri)
            true
        } else {
            false
        }
    }

    /**
     * Files are copied one after another, and each successful copy is scanned and collected.
     * Partial success still calls onSuccess with only the URIs that worked. A null list, an empty
     * list or no successful copy gives onFailed.
     */
    fun moveMultiToGallery(
        activity: FragmentActivity,
        list: List<String>?,
        callback: IStorageCallback<List<Uri>>? = null
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val uriList = arrayListOf<Uri>()
            list?.forEach {
                moveToGallery(it)?.let { uri ->
                    scanMediaDelayed(activity, uri)
                    uriList.add(uri)
                }
            }
            if (uriList.isNotEmpty()) {
                callback?.onSuccess(uriList)
            } else {
                callback?.onFailed()
            }
        }
    }

    /**
     * Video counterpart of moveToGallery, with the same Main/IO split and callback contract; the
     * file is copied through moveVideoToGallery.
     */
    fun moveVideoToGallery(activity: FragmentActivity, filePath: String, callback: IStorageCallback<String>?) {
        CoroutineScope(Dispatchers.Main).launch {
            val uri = moveVideoToGallery(filePath)
            if (uri != null) {
                scanMediaDelayed(activity, uri)
                callback?.onSuccess(filePath)
            } else {
                callback?.onFailed()
            }
        }
    }

    internal suspend fun moveVideoToGallery(filePath: String): Uri? = withContext(Dispatchers.IO) {
        if (!File(filePath).isFile) return@withContext null
        //把文件插入到系统图库
        val fileName = FileUtils.getFileNameNoEx(filePath)
        val resolver = Utils.getApp().contentResolver
        val values = ContentValues().apply {
            // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000; for
            // example, 12345 ms becomes 12.
            put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, getVideoMimeType(filePath))
            // Videos go under DCIM/appName, while images from moveToGallery go under
            // Pictures/appName.
            put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_DCIM}/${AccountConfig.appName}")
        }
        val videoUri: Uri? = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        videoUri?.let {
            // If the stream cannot be opened, the elvis-free return yields null, so the caller
            // treats it as failure; so does a source that cannot be read, whose new entry is removed.
            return@withContext try {
                // The try is an expression. A full copy yields videoUri, a null stream yields
                // null, and an IOException removes the row and yields null.
                resolver.openOutputStream(videoUri)?.use { os ->
                    FileInputStream(filePath).use { input ->
                        input.copyTo(os)
                    }
                    videoUri
                }
            } catch (e: IOException) {
                resolver.delete(videoUri, null, null)
                null
            }
        }
        // This line is reached only when insert returned null, so it returns null.
        return@withContext videoUri
    }

    /**
     * Suspending counterpart of moveVideoToGallery that also queues a scan, returning true on
     * success and false otherwise.
     */
    suspend fun moveVideoToGalleryAndNotify(activity: FragmentActivity, filePath: String) = withContext(Dispatchers.IO) {
        val uri = moveVideoToGallery(filePath)
        if (uri != null) {
            scanMediaDelayed(activity, uri)
            true
        } else {
            false
        }
    }

    internal fun getImageMimeType(path: String): String {
        // Any leading dot is dropped and the result is lowercased, so "a.PNG" gives "image/png".
        // With no extension it falls back to "image/jpeg"; "jpg" also gives "image/jpeg".
        return "image/${(FileUtils.getFileExtension(path).replace(".", "").ifEmpty { "jpg" }).lowercase().replace("jpg", "jpeg")}"
    }

    internal fun getVideoMimeType(path: String): String {
        // Unlike getImageMimeType, the extension is passed through without mapping. For example,
        // "clip.MOV" gives "video/mov", and a path with no extension falls back to "video/mp4".
        return "video/${(FileUtils.getFileExtension(path).replace(".", "").ifEmpty { "mp4" }).lowercase()}"
    }

    /**
     * 获取系统设置的图片存储目录下的应用目录，如 /storage/emulated/0/DCIM/应用名/
     * ，如果系统目录为空，返回自己设置的图片存储目录
     */
    fun getPictureDirectory(): String {
        var path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath
        if (path.isNullOrEmpty()) {
            path = Environment.getExternalStorageDirectory().absolutePath + File.separator +
                    AccountConfig.appName + File.separator + "pictures"
        } else {
            path += File.separator + AccountConfig.appName
        }
        // The trailing separator lets callers append a file name directly, and ensureDir creates
        // the folder before the path is returned.
        if (!path.endsWith(File.separator)) {
            path += File.separator
        }
        FileUtils.ensureDir(path)
        return path
    }

    /**
     * As a fun interface it can be written as a lambda that supplies onSuccess alone. In that case
     * onFailed stays a no-op, so failures pass unnoticed unless it is overridden.
     */
    fun interface IStorageCallback<T> {
        fun onSuccess(data: T)

        fun onFailed() {}
    }
}
