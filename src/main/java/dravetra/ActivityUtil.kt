/*
 * Classifies file paths by their lowercase extension against fixed constant groups, and maps MIME
 * types back to an extension. Every is...File check funnels into hasExtension, either directly for
 * one extension or through matchesAnyExt over one of the group arrays. getExtFromMime checks its
 * own document table before falling back to FileUtils.mimeTypeMap. Two activity checks delegate to
 * ActivityUtils, and all members sit in the companion object, exposed as statics to Java.
 */
package dravetra

import android.text.TextUtils
import com.lib.base.util.FileUtils
import java.util.Locale

class ActivityUtil {

  companion object {
    /** Whether the activity is null, finishing or destroyed. */
    @JvmStatic
    fun isActivityDestroyed(activity: android.app.Activity?): Boolean = ActivityUtils.isActivityDead(activity)

    /**
     * Calls the same ActivityUtils check as isActivityDestroyed, so both give the same answer for
     * any activity.
     */
    @JvmStatic
    fun isActivityFinishing(activity: android.app.Activity?): Boolean = ActivityUtils.isActivityDead(activity)


    const val EXT_APK = ".apk"
    const val EXT_MP4 = ".mp4"
    const val EXT_MP3 = ".mp3"
    const val EXT_AAC = ".aac"
    const val EXT_PCM = ".pcm"
    const val EXT_WAV = ".wav"
    const val EXT_FLV = ".flv"
    const val EXT_WEBP = ".webp"
    const val EXT_3GP = ".3gp"
    const val EXT_M4A = ".m4a"
    const val EXT_AVI = ".avi"
    const val EXT_MOV = ".mov"
    const val EXT_M4V = ".m4v"
    const val EXT_MKV = ".mkv"
    const val EXT_WMV = ".wmv"
    const val EXT_MPG = ".mpg"
    const val EXT_PNG = ".png"
    const val EXT_JPG = ".jpg"
    const val EXT_JPEG = ".jpeg"
    const val EXT_PDF = ".pdf"
    const val EXT_DOC = ".doc"
    const val EXT_DOCX = ".docx"
    const val EXT_XLS = ".xls"
    const val EXT_XLSX = ".xlsx"
    const val EXT_EPUB = ".epub"
    const val EXT_MPEG = ".mpeg"
    const val EXT_TXT = ".txt"
    const val EXT_PPT = ".ppt"
    const val EXT_PPTX = ".pptx"
    const val EXT_ZIP = ".zip"
    const val EXT_HTML = ".html"
    const val EXT_OFD = ".ofd"

    /**
     * Matching is by suffix, so pairs such as EXT_MPG and EXT_MPEG or EXT_JPG and EXT_JPEG are
     * separate entries: "clip.mpeg" ends with ".mpeg" but not with ".mpg".
     */
    val videoExts = arrayOf(EXT_MP4, EXT_3GP, EXT_MPG, EXT_MOV, EXT_AVI, EXT_FLV, EXT_M4V, EXT_MKV, EXT_WMV, EXT_MPEG)
    val audioExts = arrayOf(EXT_MP3, EXT_WAV, EXT_AAC, EXT_M4A)
    val imageExts = arrayOf(EXT_JPG, EXT_JPEG, EXT_PNG, EXT_WEBP)
    val wordExts = arrayOf(EXT_DOCX, EXT_DOC)
    val excelExts = arrayOf(EXT_XLSX, EXT_XLS)
    val pptExts = arrayOf(EXT_PPTX, EXT_PPT)
    val pdfExts = arrayOf(EXT_PDF)
    val txtExts = arrayOf(EXT_TXT)
    val epubExts = arrayOf(EXT_EPUB)

    /**
     * Returns false for a null or empty path, and also for an empty exts array, since any then
     * finds no match.
     */
    @JvmStatic
    fun matchesAnyExt(path: String?, exts: Array<String>): Boolean {
      if (path.isNullOrEmpty()) return false
      return exts.any { hasExtension(path, it) }
    }

    /**
     * Returns an extension with its leading dot for the document MIME types listed below.
     * Otherwise it returns the first key of FileUtils.mimeTypeMap, in that map's iteration order,
     * whose value equals the MIME type exactly. An empty or null type, or no match, gives an empty
     * string.
     */
    @JvmStatic
    fun getExtFromMime(mimeType: String?): String {
      if (TextUtils.isEmpty(mimeType)) return ""
      // 先匹配已知的文档类型
      val resolved = when (mimeType) {
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document" -> EXT_DOCX
        "application/msword" -> EXT_DOC
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" -> EXT_XLSX
        "application/vnd.ms-excel" -> EXT_XLS
        "application/vnd.openxmlformats-officedocument.presentationml.presentation" -> EXT_PPTX
        "application/vnd.ms-powerpoint" -> EXT_PPT
        "application/pdf" -> EXT_PDF
        "application/epub+zip" -> EXT_EPUB
        "text/plain" -> EXT_TXT
        else -> null
      }
      if (!resolved.isNullOrEmpty()) return resolved
      // 回退：遍历 FileUtils.mimeTypeMap 查找
      for (key in FileUtils.mimeTypeMap.keys) {
        if (TextUtils.equals(mimeType, FileUtils.mimeTypeMap[key])) return key
      }
      return ""
    }

    @JvmStatic
    fun isPdfFile(path: String?): Boolean {
      return hasExtension(path, EXT_PDF)
    }

    @JvmStatic
    fun isImageFile(path: String?): Boolean {
      return matchesAnyExt(path, imageExts)
    }

    @JvmStatic
    fun isExcelFile(path: String?): Boolean {
      return matchesAnyExt(path, excelExts)
    }

    @JvmStatic
    fun isAudioFile(path: String?): Boolean {
      return matchesAnyExt(path, audioExts)
    }

    @JvmStatic
    fun isVideoFile(path: String?): Boolean {
      return matchesAnyExt(path, videoExts)
    }

    @JvmStatic
    fun isWordFile(path: String?): Boolean {
      return matchesAnyExt(path, wordExts)
    }

    /**
     * Only the path is lowercased, so ext must already be lowercase: "Scan.PDF" becomes "scan.pdf"
     * and matches ".pdf", while the dot in ext keeps "mypdf" from matching.
     */
    @JvmStatic
    fun hasExtension(path: String?, ext: String): Boolean {
      if (path.isNullOrEmpty()) return false
      return path.lowercase(Locale.ROOT).endsWith(ext)
    }

    @JvmStatic
    fun isPptFile(path: String?): Boolean {
      return matchesAnyExt(path, pptExts)
    }

    @JvmStatic
    fun isTxtFile(path: String?): Boolean {
      return hasExtension(path, EXT_TXT)
    }
  }

}
