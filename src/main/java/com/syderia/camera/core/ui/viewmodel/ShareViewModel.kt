/*
 * Saves or shares a captured photo or video, first merging a template watermark into it when one
 * is selected. checkAndSave and checkAndShare pass their work through Router.navigate, then either
 * use pageParams.url as it is or call synthesize. synthesize captures the template view as a
 * bitmap and merges it in the background, falling back to an in-memory bitmap overlay for images.
 * fitContent must run first: it sets the scale that synthesize uses to map view coordinates back
 * to source pixels. Every failure shows a toast and, inside synthesize, also sends a "faildebug"
 * event.
 */
package com.syderia.camera.core.ui.viewmodel

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.navigation.OrientedSize
import app.navigation.WatermarkPosition
import app.storage.getCacheFolder
import app.storage.getFilesPath
import app.wxshare.WxShareHelper
import com.lib.service.data.WlbEvent
import com.syderia.camera.core.route.Router
import com.syderia.camera.core.storage.MStorage
import com.syderia.camera.core.third.share.ShareCallBack
import com.syderia.camera.core.ui.activity.SharePageParams
import com.syderia.camera.core.ui.widget.template.ITemplateWidget
import com.syderia.camera.core.utils.MediaHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import service.ServiceLocator
import toast.ToastHelper
import dravetra.BitmapUtils

class ShareViewModel : SelTemplateViewModel() {
    /**
     * Holds the source url and a title that picks the branches below; "WATERMARK_VIDEO" and
     * "WATERMARK_IMAGE" are the two titles tested.
     */
    var pageParams: SharePageParams = SharePageParams()
    private var sourceInfo: OrientedSize = OrientedSize()
    /**
     * The ratio of displayed content pixels to source pixels, set only by fitContent; it stays 1
     * until fitContent runs or when the source size cannot be read.
     */
    private var scale: Float = 1f

    /**
     * The laid-out size of the content view, computed by fitContent.
     */
    var contentWidth = 0
    var contentHeight = 0

    /**
     * Returns the size last read by fitContent, or an empty OrientedSize before then.
     */
    fun getSourceInfo() = sourceInfo

    /**
     * 保存媒体，有模板时先合成水印
     */
    fun checkAndSave(activity: FragmentActivity, templateView: View?, x: Float, y: Float) {
        navigate(activity) {
            // With no template selected the untouched source file is saved.
            if (templateData == null) {
                saveMedia(activity, pageParams.url)
            } else {
                synthesizeAndSave(activity, templateView, x, y)
            }
        }
    }

    private fun synthesizeAndSave(activity: FragmentActivity, view: View?, x: Float, y: Float) {
        synthesize(view, x, y) {
            saveMedia(activity, it)
        }
    }

    private fun saveMedia(activity: FragmentActivity, path: String?) {
        if (path.isNullOrBlank()) {
            ToastHelper.show("保存失败")
            return
        }
        // Only the "WATERMARK_VIDEO" title goes to the video gallery; any other title, empty
        // included, is stored as an image.
        if (pageParams.title == "WATERMARK_VIDEO") {
            MStorage.moveVideoToGallery(activity, path, object : MStorage.IStorageCallback<String> {
                override fun onSuccess(data: String) {
                    ToastHelper.show("保存成功")
                }

                override fun onFailed() {
                    super.onFailed()
                    ToastHelper.show("保存失败")
                }
            })
        } else {
            MStorage.moveToGallery(activity, path, object : MStorage.IStorageCallback<String> {
                override fun onSuccess(data: String) {
                    ToastHelper.show("保存成功")
                }

                override fun onFailed() {
                    super.onFailed()
                    ToastHelper.show("保存失败")
                }
            })
        }
    }

    /**
     * 分享媒体，有模板时先合成水印
     */
    fun checkAndShare(activity: FragmentActivity, templateView: View?, x: Float, y: Float) {
        navigate(activity) {
            if (templateData == null) {
                shareMedia(pageParams.url)
            } else {
                synthesizeAndShare(templateView, x, y)
            }
        }
    }

    private fun synthesizeAndShare(view: View?, x: Float, y: Float) {
        synthesize(view, x, y) {
            shareMedia(it)
        }
    }

    private fun shareMedia(path: String?) {
        if (path.isNullOrBlank()) {
            ToastHelper.show("分享失败")
            return
        }
        // Unlike saveMedia, only "WATERMARK_IMAGE" is shared as an image; any other title is
        // shared as a video.
        if (pageParams.title == "WATERMARK_IMAGE") {
            WxShareHelper.shareImage(path, 0, object : ShareCallBack {
                override fun onSuccess() {}
                override fun onError(msg: String) {
                    ToastHelper.show(msg)
                }
            })
        } else {
            WxShareHelper.shareVideo(path, 0, object : ShareCallBack {
                override fun onSuccess() {}
                override fun onError(msg: String) {
                    ToastHelper.show(msg)
                }
            })
        }
    }

    /**
     * 合成水印
     */
    private fun synthesize(view: View?, x: Float, y: Float, onSuccess: (String?) -> Unit) {
        val path = pageParams.url
        // Both checks run before showProgress, so these early returns have no progress indicator
        // to hide.
        if (path.isNullOrBlank()) {
            ToastHelper.show("请先进行拍照或从相册导入图片")
            reportFailure("input path is empty")
            return
        }
        if (view == null) {
            ToastHelper.show("请先添加水印")
            reportFailure("template view is null")
            return
        }
        showProgress()
        val watermarkPath = getFilesPath("water_${System.currentTimeMillis()}.png")
        // The watermark is captured from the live view at its current size before the background
        // work starts.
        val watermarkBitmap = ITemplateWidget.captureView(view.width, view.height, view)
        if (watermarkBitmap == null) {
            ToastHelper.show("生成水印失败")
            hideProgress()
            reportFailure("build watermark bitmap fail")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            MStorage.saveBitmap(watermarkBitmap, watermarkPath)
            val w = view.width
            val h = view.height
            // 1 / scale converts view pixels to source pixels. With scale 0.27 the factor is about
            // 3.7, so a 100 px offset becomes about 370 source pixels.
            val p = MediaHelper.createWaterMaskPosition(w, h, x, y, 1 / scale)
            MediaHelper.addWaterMaskToFile(watermarkPath, path, p, false, pageParams.title) {
                // The merge is over and the fallback draws the bitmap, so the watermark file goes.
                java.io.File(watermarkPath).delete()
                // A blank result means the file merge failed. Videos have no fallback, but images
                // are retried by drawing the watermark onto the decoded source.
                if (it.isBlank()) {
                    if (pageParams.title == "WATERMARK_VIDEO") {
                        ToastHelper.show("生成水印失败")
                        reportFailure("add by ffmpeg fail")
                        hideProgress()
                    } else {
                        overlayOnDecodedBitmap(path, watermarkBitmap, p, onSuccess)
                    }
                } else {
                    // onSuccess receives the merged file's path; progress is hidden only after it
                    // returns.
                    onSuccess.invoke(it)
                    hideProgress()
                }
            }
        }
    }

    private fun overlayOnDecodedBitmap(path: String, watermarkBitmap: Bitmap, p: WatermarkPosition, onSuccess: (String?) -> Unit) {
        val original = BitmapUtils.decodeFile(path)
        if (original == null) {
            ToastHelper.show("生成水印失败")
            hideProgress()
            reportFailure("build bg bitmap fail")
            return
        }
        // Reuses the name watermarkBitmap for the merged result, drawn at the position's left and
        // top with the same 1 / scale factor used for the file merge.
        val watermarkBitmap = MediaHelper.overlayBitmap(
            original,
            watermarkBitmap,
            p.left.toFloat(),
            p.top.toFloat(),
            1 / scale
        )
        if (watermarkBitmap == null) {
            ToastHelper.show("生成水印失败")
            hideProgress()
            reportFailure("build fg bitmap fail")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // The merged image is written as a timestamped JPEG in the cache folder
            // "conflateWaterMask", and that path goes to onSuccess.
            val out = getCacheFolder("conflateWaterMask") + "/CAMERA_${System.currentTimeMillis()}.jpg"
            MStorage.saveBitmap(watermarkBitmap, out)
            onSuccess.invoke(out)
            hideProgress()
        }
    }

    /**
     * 图片适应
     */
    fun fitContent(width: Int, height: Int, flContent: View) {
        // Reads the source's size from the video or the image, according to the title, so the
        // preview can keep its aspect ratio.
        sourceInfo = if (pageParams.title == "WATERMARK_VIDEO") {
            MediaHelper.getVideoSize(pageParams.url)
        } else {
            MediaHelper.getImageSize(pageParams.url)
        }
        contentWidth = width
        contentHeight = height
        scale = 1f
        if (sourceInfo.displayWidth() <= 0 || sourceInfo.displayHeight() <= 0) {
            // An unreadable source has no size: the content fills the container at scale 1.
        } else if (sourceInfo.displayWidth() / sourceInfo.displayHeight().toDouble() > width.toFloat() / height.toFloat()) {
            // The source is wider than the container, so it fills the width. For example,
            // 4000x3000 in 1080x1920 gives scale 0.27 and a height of 810.
            scale = width / sourceInfo.displayWidth().toFloat()
            contentWidth = width
            contentHeight = (sourceInfo.displayHeight().toDouble() * scale).toInt()
        } else if (sourceInfo.displayWidth() / sourceInfo.displayHeight().toDouble() < width.toFloat() / height.toFloat()) {
            // The source is taller than the container, so it fills the height. For example,
            // 1080x2400 in 1080x1920 gives scale 0.8 and a width of 864.
            scale = height / sourceInfo.displayHeight().toFloat()
            contentHeight = height
            contentWidth = (sourceInfo.displayWidth().toDouble() * scale).toInt()
        } else {
            // The ratios are equal, so the content takes the container's full size.
            scale = width / sourceInfo.displayWidth().toFloat()
            contentHeight = height
            contentWidth = width
        }
        // The content view must sit in a FrameLayout, or this cast throws.
        val lp = flContent.layoutParams as FrameLayout.LayoutParams
        lp.width = contentWidth
        lp.height = contentHeight
        flContent.layoutParams = lp
    }

    private fun navigate(activity: Activity, function: () -> Unit) {
        // Passes the title both as given and lowercased, with an empty string, and hands the save
        // or share work to Router as the block to run.
        Router.navigate(activity, pageParams.title, pageParams.title.lowercase(), "", function)
    }

    private fun reportFailure(reason: String) {
        // Each failure is tagged "faildebug", the page title, "share" and "addmark", and the
        // reason goes in failreason.
        ServiceLocator.getEventService().sendEvent(
            WlbEvent(
                "faildebug",
                pageParams.title,
                "share",
                "addmark",
                failreason = reason
            )
        )
    }
}
