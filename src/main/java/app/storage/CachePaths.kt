/*
 * Builds file paths under the app's cache directory. Each folder getter goes through
 * getCacheFolder, which calls FileUtils.ensureDir on the folder before returning it. Only
 * directories are prepared here and no files are created. File names come from the caller, a
 * millisecond timestamp or a random UUID.
 */
package app.storage

import app.config.AppContext
import com.lib.base.util.FileUtils
import com.syderia.camera.core.bean.FeatureEntryData
import java.io.File
import java.util.UUID

/**
 * 统一维护项目的缓存目录命名与路径规则。
 */

/**
 * 获取应用缓存根目录
 */
fun getCacheRootDir(): String {
    val path = AppContext.instance.context.cacheDir.absolutePath
    FileUtils.ensureDir(path)
    return path
}

/**
 * 获取指定名称的缓存子目录
 * @param folderName 文件夹名称
 * @return 完整的缓存目录路径
 */
fun getCacheFolder(folderName: String): String {
    val cacheDir = AppContext.instance.context.cacheDir.absolutePath
    val folderPath = cacheDir + File.separator + folderName
    FileUtils.ensureDir(folderPath)
    return folderPath
}

/**
 * 生成视频文件路径，可指定子目录
 */
fun getVideoPath(fileName: String, subDir: String? = null): String {
    // A null, empty or whitespace-only subDir puts the file directly in videos; otherwise the
    // nested videos/subDir folder is prepared.
    val path = if (subDir.isNullOrBlank()) {
        getCacheFolder("videos") + File.separator + fileName
    } else {
        getCacheFolder("videos".plus(File.separator).plus(subDir)) + File.separator + fileName
    }
    return path
}

/**
 * 生成音频文件路径
 */
fun getAudioPath(fileName: String): String {
    return "${getCacheFolder("audio")}${File.separator}$fileName"
}


/**
 * 生成文件缓存路径
 */
fun getFilesPath(fileName: String): String {
    return "${getCacheFolder("files")}${File.separator}$fileName"
}

/**
 * 生成文本文件路径
 */
fun getTextPath(fileName: String): String {
    return "${getCacheFolder("text")}${File.separator}$fileName"
}

/**
 * 生成BGM文件路径
 */
fun getBgmPath(fileName: String): String {
    return "${getCacheFolder("bgm")}${File.separator}$fileName"
}

/**
 * 获取处理结果缓存目录
 */
fun getResultsDir(): String = getCacheFolder("results")

/**
 * 获取录制缓存目录
 */
fun getRecordsDir(): String = getCacheFolder("records")

/**
 * 获取临时文件目录
 */
fun getTempDir(): String = getCacheFolder("temp")

/**
 * 生成图片文件路径
 */
fun getImagePath(fileName: String): String {
    return "${getCacheFolder("images")}${File.separator}$fileName"
}

/**
 * 生成处理结果文件路径
 */
fun getResultPath(fileName: String): String {
    return "${getResultsDir()}${File.separator}$fileName"
}

/**
 * 生成录制文件路径
 */
fun getRecordPath(fileName: String): String {
    return "${getRecordsDir()}${File.separator}$fileName"
}

/**
 * 生成临时文件路径
 */
fun getTempFilePath(fileName: String): String {
    return "${getTempDir()}${File.separator}$fileName"
}

/**
 * 生成带时间戳的缓存文件名
 */
fun createCacheFileName(fileExt: String = ""): String {
    // fileExt is appended as given, so the caller supplies the dot, e.g. ".mp4" gives
    // cache_<millis>.mp4; two calls in the same millisecond give the same name.
    return "cache_${System.currentTimeMillis()}${fileExt}"
}

fun createUniqueName(prefix: String? = null): String {
    // The prefix is joined to the UUID with no separator, and a null prefix leaves just the UUID.
    return (prefix ?: "") + UUID.randomUUID()
}

fun buildFeatureFilePath(feature: FeatureEntryData?, ext: String?): String {
    // featureName becomes the prefix, and ext (none when null) is appended unchanged, so it needs its leading dot.
    val newFileName = createUniqueName(feature?.featureName) + (ext ?: "")
    // Feature files always land in the images cache folder.
    return getImagePath(newFileName)
}
