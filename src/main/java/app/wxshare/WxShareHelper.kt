/*
 * Shares local files, images, videos, batches of images and web links to WeChat through its
 * OpenSDK, all from static methods on the companion object. Each single-item method checks its
 * input and whether WeChat is installed, wraps a media object in a WXMediaMessage and a
 * SendMessageToWX.Req carrying the caller's scene, passes it to sendRequest, and reports through
 * an optional ShareCallBack. shareImage hands large or undecodable images to shareFile, and both
 * choose between a FileProvider content URI from getFileUri and a raw absolute path. The
 * companion's init calls ensureRegistered before the first method runs.
 */
package app.wxshare

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.webkit.URLUtil
import androidx.core.content.FileProvider
import app.config.AccountConfig
import app.config.AppContext
import config.DebugConfig
import logging.LogUtils
import text.StringUtils
import toast.ToastHelper
import dravetra.BitmapUtils
import utils.RomUtils
import wechat.pay.ensureRegistered
import wechat.pay.isPaySupported
import wechat.pay.isWeChatInstalled
import wechat.pay.sendRequest
import com.lib.base.util.FileUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.syderia.camera.R
import com.syderia.camera.core.third.share.ShareCallBack
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.ArrayList

class WxShareHelper {

    companion object {
        /**
         * Compresses the bitmap to PNG in memory and returns the bytes. With needRecycle true, the
         * bitmap is recycled right after compression, so callers must not touch it afterwards.
         * Both callers pass freshly scaled 120×120 thumbnails they own.
         */
        fun bitmapToPngBytes(bmp: Bitmap, needRecycle: Boolean): ByteArray {
            val baos = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
            if (needRecycle) {
                bmp.recycle()
            }
            val result = baos.toByteArray()
            try {
                baos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        /**
         * 通过 FileProvider 获取授权给微信读取的文件 Uri
         *
         * @param context [Context]
         * @param file    文件
         * @return Uri 字符串，文件为空或不存在时返回 null
         */
        fun getFileUri(context: Context, file: File?): String? {
            if (file != null && file.exists()) {
                // The authority must match a FileProvider declared with the same string, otherwise
                // getUriForFile throws IllegalArgumentException.
                val authority: String = String.format("%s.fileprovider", "com.syderia.camera")
                // 通过FileProvider创建一个content:// Uri
                val contentUri: Uri = FileProvider.getUriForFile(context, authority, file)
                // 授权给微信访问路径
                context.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                return contentUri.toString()
            }
            return null
        }

        /**
         * Sends any existing local file as a WXFileObject. It rejects a null or empty path, a
         * missing WeChat install, a missing file and a file of MAX_FILE_SIZE bytes or more,
         * reporting each through back.onError.
         */
        fun shareFile(path: String?, scene: Int, back: ShareCallBack?) {
            if (path.isNullOrEmpty()) {
                Log.e(LOG_TAG, FILE_NOT_FOUND_MSG)
                back?.onError(FILE_NOT_FOUND_MSG)
                return
            }
            if (!isWeChatInstalled) {
                back?.onError(NOT_INSTALLED_MSG)
                return
            }
            // The !! cannot fail here, because a null path already returned at the isNullOrEmpty
            // check.
            val file = File(path!!)
            if (!file.exists()) {
                Log.e(LOG_TAG, FILE_NOT_FOUND_MSG)
                back?.onError(FILE_NOT_FOUND_MSG)
                return
            }

            try {
                // The comparison is >=, so a file of exactly 100,000,000 bytes is rejected while
                // one of 99,999,999 bytes goes on.
                if (FileUtils.getFileSize(file) >= MAX_FILE_SIZE) {
                    Log.e(LOG_TAG, FILE_TOO_LARGE_MSG)
                    back?.onError(FILE_TOO_LARGE_MSG)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                val fileObj = WXFileObject()
                // When isPaySupported is true on a device that RomUtils does not report as
                // virtual, WeChat receives a content URI with a read grant. Otherwise it receives
                // the plain absolute path.
                if (isPaySupported && !RomUtils.isVirtualDevice()) {
                    fileObj.setFilePath(getFileUri(AppContext.context, file))
                } else {
                    fileObj.setFilePath(file.absolutePath)
                }
                fileObj.setContentLengthLimit(MAX_FILE_SIZE)
                val msg = WXMediaMessage(fileObj)
                msg.title = file.name
                val req = SendMessageToWX.Req()
                req.message = msg
                req.scene = scene
                sendRequest(req)
                // onSuccess only means sendRequest returned without throwing, not that the user
                // finished sharing in WeChat.
                back?.onSuccess()
            } catch (th: Exception) {
                back?.onError(SHARE_FAILED_MSG)
                th.printStackTrace()
            }
        }

        /** A local video can only go to WeChat as a file. */
        fun shareVideo(path: String?, scene: Int, back: ShareCallBack?) = shareFile(path, scene, back)

        /**
         * Shares an image as a WXImageObject with a 120×120 PNG thumbnail, after running the same
         * path, install and existence checks as shareFile.
         */
        fun shareImage(path: String?, scene: Int, back: ShareCallBack?) {
            if (path.isNullOrEmpty()) {
                Log.e(LOG_TAG, FILE_NOT_FOUND_MSG)
                back?.onError(FILE_NOT_FOUND_MSG)
                return
            }

            Log.d(LOG_TAG, "file path is $path")

            if (!isWeChatInstalled) {
                back?.onError(NOT_INSTALLED_MSG)
                return
            }

            val file = File(path!!)
            if (!file.exists()) {
                Log.e(LOG_TAG, FILE_NOT_FOUND_MSG)
                back?.onError(FILE_NOT_FOUND_MSG)
                return
            }

            // 超过阈值的图片改为按文件分享
            if (FileUtils.getFileSize(path) > FILE_SIZE_THRESHOLD) {
                // Example: a 30,000,000-byte image exceeds the 25,000,000 threshold and is sent as
                // a file, where it passes the 100,000,000 limit. An image of exactly 25,000,000
                // bytes stays on the image path because the test is strictly greater.
                shareFile(path, scene, back)
                return
            }

            try {
                // The path choice follows the same rule as in shareFile: a content URI from
                // getFileUri only when isPaySupported is true and the device is not virtual.
                var filePathUri: String? = file.absolutePath
                if (isPaySupported && !RomUtils.isVirtualDevice()) {
                    filePathUri = getFileUri(AppContext.context, file)
                }
                val imgObj = WXImageObject()
                imgObj.setImagePath(filePathUri)

                val msg = WXMediaMessage(imgObj)
                msg.mediaObject = imgObj

                // The full-size decode is needed only to build the thumbnail, and it is recycled
                // as soon as the scaled copy exists.
                val bmp = BitmapFactory.decodeFile(path)
                if (bmp != null) {
                    // Scaling to a fixed 120×120 ignores the aspect ratio, so a 4000×3000 photo is
                    // squeezed into a square thumbnail.
                    val thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true)
                    bmp.recycle()
                    msg.thumbData = bitmapToPngBytes(thumbBmp, true)

                    val req = SendMessageToWX.Req()
                    req.message = msg
                    req.scene = scene
                    sendRequest(req)
                    back?.onSuccess()
                } else {
                    // 无法解码为图片时按文件分享
                    shareFile(path, scene, back)
                }
            } catch (th: Exception) {
                back?.onError(SHARE_FAILED_MSG)
                th.printStackTrace()
            }
        }

        /**
         * Opens WeChat's own share screen with several images through an explicit SEND_MULTIPLE
         * intent instead of the SDK. There is no callback: a missing install only shows a toast,
         * and a null or empty list does nothing.
         */
        fun shareImages(scene: Int, images: List<String>?) {
            if (images.isNullOrEmpty()) {
                return
            }

            if (!isWeChatInstalled) {
                ToastHelper.show(NOT_INSTALLED_MSG)
                return
            }

            val uris = ArrayList<Uri>()
            for (imagePath in images) {
                val file = File(imagePath)
                // Each existing file is first inserted into the system image store, and the
                // content URI returned for it is shared. An image whose insert fails is caught and
                // left out of the list.
                if (file.isFile && file.exists()) {
                    var parse: Uri? = null
                    try {
                        parse = Uri.parse(
                            MediaStore.Images.Media.insertImage(
                                AppContext.context.contentResolver,
                                file.absolutePath, file.name, null
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (parse != null) {
                        uris.add(parse)
                    }
                }
            }

            val intent = Intent()
            // The timeline scene opens the ShareToTimeLineUI activity. Every other scene value
            // opens the ShareImgUI chat picker.
            if (SendMessageToWX.Req.WXSceneTimeline == scene) {
                intent.setComponent(
                    ComponentName(
                        "com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareToTimeLineUI"
                    )
                )
            } else {
                intent.setComponent(
                    ComponentName(
                        "com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareImgUI"
                    )
                )
            }
            intent.setAction("android.intent.action.SEND_MULTIPLE")
            // The activity is started from the application context rather than an Activity, which
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setType("image/*")
            intent.putExtra("android.intent.extra.STREAM", uris)
            AppContext.context.startActivity(intent)
        }

        fun shareWebpage(
            scene: Int,
            webpageUrl: String?,
            title: String?,
            description: String?,
            thumbUrl: String?,
            back: ShareCallBack?
        ) {
            // Rejects a null, empty or malformed URL with URL_UNREACHABLE_MSG before checking
            // whether WeChat is installed.
            if (webpageUrl == null || StringUtils.isEmpty(webpageUrl) || !URLUtil.isValidUrl(webpageUrl)) {
                LogUtils.log(LOG_TAG, "url非法！")
                back?.onError(URL_UNREACHABLE_MSG)
                return
            }

            if (!isWeChatInstalled) {
                back?.onError(NOT_INSTALLED_MSG)
                return
            }

            val webpage = WXWebpageObject()
            webpage.webpageUrl = webpageUrl
            val msg = WXMediaMessage(webpage)
            // A null title falls back to AccountConfig.appName and a null description to an empty
            // string. Empty strings passed in by the caller are kept as they are.
            msg.title = if (title == null) AccountConfig.appName else title
            msg.description = if (description == null) "" else description

            try {
                var thumbBmp: Bitmap? = null
                // The thumbnail comes from the launcher icon when no thumbUrl is given, otherwise
                // from BitmapUtils.loadBitmap. A null bitmap simply leaves thumbData unset.
                if (thumbUrl == null || StringUtils.isEmpty(thumbUrl)) {
                    thumbBmp = BitmapFactory.decodeResource(AppContext.context.resources, R.drawable.ic_launcher)
                } else {
                    thumbBmp = BitmapUtils.loadBitmap(thumbUrl)
                }
                thumbBmp?.let {
                    val scaledBitmap = Bitmap.createScaledBitmap(it, 120, 120, true)
                    it.recycle()
                    msg.thumbData = bitmapToPngBytes(scaledBitmap, true)
                }
            } catch (e: Throwable) {
                // Any Throwable raised while loading or scaling, such as OutOfMemoryError, only
                // drops the thumbnail. It is printed in debug mode, and the page is still shared.
                if (DebugConfig.debugMode) {
                    e.printStackTrace()
                }
            }

            val req = SendMessageToWX.Req()
            req.message = msg
            req.scene = scene
            sendRequest(req)
            back?.onSuccess()
        }

        /**
         * Evaluates to "WxShareHelper" and tags every log line written by this helper.
         */
        private val LOG_TAG = WxShareHelper::class.java.simpleName

        const val URL_UNREACHABLE_MSG: String = "无法访问的链接"
        const val NOT_INSTALLED_MSG: String = "您还没有安装微信！"
        const val SHARE_FAILED_MSG: String = "分享失败！"
        const val FILE_NOT_FOUND_MSG: String = "文件不存在！"
        const val FILE_TOO_LARGE_MSG: String = "文件过大"
        /**
         * Sizes are decimal bytes: 100,000,000 here and 25,000,000 for the threshold, not
         * multiples of 1024.
         */
        const val MAX_FILE_SIZE: Int = 100 * 1000 * 1000
        const val FILE_SIZE_THRESHOLD: Int = 25 * 1000 * 1000

        /**
         * The const vals are inlined at their use sites, so reading them does not run this block.
         * It runs on the first call to a companion method or on first access to LOG_TAG.
         */
        init {
            ensureRegistered()
        }
    }
}
