/*
 * Static file helpers callable from Java: existence and size checks, directory creation,
 * whole-file writes and asset reads that turn any failure into false, 0 or an empty string, name
 * and extension parsing, and copying a file into the shared gallery. Several public names are
 * plain aliases of one implementation. The four gallery functions all funnel into insertMedia,
 * which inserts a MediaStore row first and then streams the file into it.
 */
package com.lib.base.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import dravetra.FileUtils as DFileUtils

/** File helpers; the gallery and path helpers of dravetra.FileUtils are reached through here too. */
object FileUtils {
    /** Extension (".jpg", lower case) to MIME type. */
    @JvmField
    val mimeTypeMap: Map<String, String> = mapOf(
        ".jpg" to "image/jpeg", ".jpeg" to "image/jpeg", ".png" to "image/png", ".gif" to "image/gif",
        ".webp" to "image/webp", ".bmp" to "image/bmp", ".heic" to "image/heic",
        ".mp4" to "video/mp4", ".3gp" to "video/3gpp", ".mkv" to "video/x-matroska", ".webm" to "video/webm",
        ".avi" to "video/x-msvideo", ".mov" to "video/quicktime",
        ".mp3" to "audio/mpeg", ".aac" to "audio/aac", ".wav" to "audio/x-wav", ".m4a" to "audio/mp4",
        ".ogg" to "audio/ogg", ".amr" to "audio/amr",
        ".pdf" to "application/pdf", ".doc" to "application/msword",
        ".docx" to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        ".xls" to "application/vnd.ms-excel",
        ".xlsx" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        ".ppt" to "application/vnd.ms-powerpoint",
        ".pptx" to "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        ".txt" to "text/plain"
    )

    /**
     * True when the path already is a directory or mkdirs creates it; a null path, or a plain file
     * at the path, gives false.
     */
    @JvmStatic
    fun ensureDir(path: String?): Boolean = path != null && File(path).let { it.isDirectory || it.mkdirs() }

    /**
     * Same result as ensureDir.
     */
    @JvmStatic
    fun createDir(path: String?): Boolean = ensureDir(path)

    /**
     * Returns 0 for a null path, a missing file or a directory, so 0 does not tell those cases
     * apart from an empty file.
     */
    @JvmStatic
    fun getFileSize(path: String?): Long = if (path == null) 0 else getFileSize(File(path))

    @JvmStatic
    fun getFileSize(file: File?): Long = if (file != null && file.isFile) file.length() else 0

    /**
     * Also true for directories.
     */
    @JvmStatic
    fun isFileExists(path: String?): Boolean = path != null && File(path).exists()

    /** Writes [bytes] to [path], creating the parent dir; false on failure. */
    @JvmStatic
    fun writeBytes(path: String?, bytes: ByteArray?): Boolean {
        if (path == null || bytes == null) return false
        return try {
            // A parent that cannot be created is not checked here; the write below then throws and
            // the catch returns false. An existing file is overwritten.
            File(path).parentFile?.let { ensureDir(it.path) }
            File(path).writeBytes(bytes)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * writeFile and writeBytesToFile are plain aliases of writeBytes.
     */
    @JvmStatic
    fun writeFile(path: String?, bytes: ByteArray?): Boolean = writeBytes(path, bytes)

    @JvmStatic
    fun writeBytesToFile(path: String?, bytes: ByteArray?): Boolean = writeBytes(path, bytes)

    /**
     * Reads the whole asset as UTF-8 text; a missing or unreadable asset returns an empty string,
     * the same as an empty asset.
     */
    @JvmStatic
    fun readAsset(context: Context, name: String): String =
        try { context.assets.open(name).bufferedReader().use { it.readText() } } catch (e: Exception) { "" }

    /** ".ext" of the last path segment (query and fragment dropped), "" when there is none. */
    @JvmStatic
    fun getFileExtension(path: String?): String {
        val name = path?.substringBefore('?')?.substringBefore('#')?.substringAfterLast('/') ?: return ""
        val dot = name.lastIndexOf('.')
        // A name whose only dot is its first character, like .nomedia, returns the whole name.
        return if (dot >= 0) name.substring(dot) else ""
    }

    @JvmStatic
    fun getFileNameNoEx(path: String): String {
        val name = path.substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        // dot > 0 keeps a leading-dot name such as .nomedia whole, while a.b.c gives a.b; query
        // strings are not stripped here.
        return if (dot > 0) name.substring(0, dot) else name
    }

    @JvmStatic
    fun deleteFile(path: String?): Boolean = DFileUtils.deleteFileByPath(path)

    @JvmStatic
    fun getFilePathFromUri(context: Context, uri: Uri): String? = DFileUtils.getPathFromUri(uri, context)

    /**
     * Int sizes are widened to Long; the image and video variants differ only in the video flag
     * passed to insertMedia.
     */
    @JvmStatic
    fun saveImage(context: Context, path: String, mime: String, appName: String?, width: Int, height: Int): Uri? =
        insertMedia(context, path, mime, appName, width.toLong(), height.toLong(), false)

    @JvmStatic
    fun insertImageToGallery(context: Context, path: String, mime: String, dir: String?, width: Long, height: Long): Uri? =
        insertMedia(context, path, mime, dir, width, height, false)

    @JvmStatic
    fun saveVideoToMediaStore(context: Context, path: String, mime: String, appName: String?, width: Int, height: Int): Uri? =
        insertMedia(context, path, mime, appName, width.toLong(), height.toLong(), true)

    @JvmStatic
    fun insertVideoToGallery(context: Context, path: String, mime: String, dir: String?, width: Long, height: Long): Uri? =
        insertMedia(context, path, mime, dir, width, height, true)

    /** Copies the file into the gallery (DCIM/[dir]) through MediaStore; null on failure. */
    private fun insertMedia(context: Context, path: String, mime: String, dir: String?, width: Long, height: Long, video: Boolean): Uri? {
        val src = File(path)
        if (!src.isFile) return null
        // Only the last segment of dir is used: "Pictures/MyApp" becomes MyApp, giving DCIM/MyApp.
        // A null or blank dir means DCIM itself.
        val sub = dir?.substringAfterLast('/')?.takeIf { it.isNotBlank() }
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, src.name)
            put(MediaStore.MediaColumns.MIME_TYPE, mime)
            // Sizes of zero or below are left unset.
            if (width > 0) put(MediaStore.MediaColumns.WIDTH, width)
            if (height > 0) put(MediaStore.MediaColumns.HEIGHT, height)
            // RELATIVE_PATH exists from API 29; on older versions no folder is set, so dir has no
            // effect there.
            if (Build.VERSION.SDK_INT >= 29) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + (sub?.let { "/$it" } ?: ""))
            }
        }
        val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver = context.contentResolver
        // An insert that throws or returns null ends the call here with null.
        val uri = try { resolver.insert(collection, values) } catch (e: Exception) { null } ?: return null
        return try {
            // A null stream becomes an exception so that the same catch as a failed copy handles
            // it.
            resolver.openOutputStream(uri)?.use { out -> src.inputStream().use { it.copyTo(out) } } ?: throw IllegalStateException()
            uri
        } catch (e: Exception) {
            // The inserted row is removed so a failed copy leaves no empty gallery entry.
            resolver.delete(uri, null, null)
            null
        }
    }
}
