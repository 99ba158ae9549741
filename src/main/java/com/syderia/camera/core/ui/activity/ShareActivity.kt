/*
 * Shows a captured photo or video with a template overlay and lets the user share or save the
 * result. onCreate reads the launch parameters, copies them into ShareViewModel, and waits for
 * layout before sizing the content and choosing image or video preview. Template changes come from
 * the dialog or from viewModel LiveData and all end in updateTemplateView, which rebuilds the
 * overlay and records it as anchorView for share and save. Video playback runs through an
 * IVideoController whose listener callbacks drive the loading icon, seek bar, time labels and play
 * button.
 */
package com.syderia.camera.core.ui.activity

import android.content.pm.ActivityInfo
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import app.config.AppContext
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.util.ktx.id as defaultViews
import com.lib.base.util.ktx.viewModel as getViewModel
import com.lib.base.util.ktx.finishSafely as safeFinish
import com.lib.service.data.WlbEvent
import com.lib.service_video.IVideoController
import com.lib.service_video.IVideoListener
import com.lib.service_video.IVideoService
import com.syderia.camera.R
import com.syderia.camera.core.platform.PlatformChecks
import com.syderia.camera.core.ui.dialog.TemplateListDialog
import com.syderia.camera.core.ui.viewmodel.ShareViewModel
import com.syderia.camera.core.ui.widget.SimpleOnSeekBarChangeListener
import utils.ClickUtils
import dravetra.StatusBarUtils as StatusBarHelper
import widget.TemplateWidgets.Factory as TemplateViewFactory
import bus.AppEventBus
import image.ImageLoader
import service.ServiceLocator
import logging.LogUtils
import app.navigation.NavHelper
import zalvitra.getFirstType
import catalog.TemplateCatalog as TemplateProvider
import toast.ToastHelper

class ShareActivity : ImmersiveActivity(), View.OnClickListener {

    private val ivBack: ImageView by defaultViews(R.id.iv_back)
    private val ivImage: ImageView by defaultViews(R.id.iv_image)
    private val flContentWrapper: FrameLayout by defaultViews(R.id.fl_content_wrapper)
    private val flContent: FrameLayout by defaultViews(R.id.fl_content)
    private val incVideo: View by defaultViews(R.id.inc_video)
    private val flTemplateContainer: FrameLayout by defaultViews(R.id.fl_template_container)
    private val flVideoContainer: FrameLayout by defaultViews(R.id.fl_video_container)
    private val ivVideoLoading: ImageView by defaultViews(R.id.iv_video_loading)
    private val llVideoCover: View by defaultViews(R.id.ll_video_cover)
    private val ivVideoCoverBg: ImageView by defaultViews(R.id.iv_video_cover_bg)
    private val sbVideo: SeekBar by defaultViews(R.id.sb_video)
    private val tvVideoPlayedTime: TextView by defaultViews(R.id.tv_video_played_time)
    private val tvVideoTotalTime: TextView by defaultViews(R.id.tv_video_total_time)
    private val ivVideoPlayPause: ImageView by defaultViews(R.id.iv_video_play_pause)
    private val llAddTemplate: ViewGroup by defaultViews(R.id.ll_add_template)
    private val llShare: ViewGroup by defaultViews(R.id.ll_share)
    private val llSave: ViewGroup by defaultViews(R.id.ll_save)
    private val tvSave: TextView by defaultViews(R.id.tv_save)

    /**
     * Created only by playVideo. It stays null for image previews and for a blank video url, so
     * every use goes through a safe call.
     */
    private var videoController: IVideoController? = null
    /**
     * Replaced by readIntentParams before initViews copies it into the view model.
     */
    private var pageParams: SharePageParams = SharePageParams()

    /**
     * The template view currently in flTemplateContainer. It is passed to checkAndShare and
     * checkAndSave together with the container's x and y.
     */
    private var anchorView: View? = null

    override fun onClick(v: View?) {
        // Repeated fast taps return here before any branch runs, so the dialog, share or save
        // cannot fire twice from one burst.
        if (ClickUtils.isFastClick()) return

        when (v?.id) {
            R.id.iv_back -> {
                safeFinish()
            }

            R.id.ll_add_template -> {
                TemplateListDialog.show(
                    this,
                    viewModel.templateData,
                    viewModel.category,
                    { template, category ->
                        LogUtils.log("ShareActivity", "onClick onSelect: $category, ${template.type}")
                        // Applying the template to the view model first means the rebuild on the
                        // next line reads the new templateData and category.
                        viewModel.applyTemplate(template, category)
                        updateTemplateView()
                    },
                    { template, category ->
                        LogUtils.log("ShareActivity", "onClick onEditClicked: $category, ${template.type}")
                        NavHelper.openEditTemplate(template, category)
                    })
            }

            R.id.ll_share -> {
                // The usage event below is sent after this call returns, whatever the share check
                // decided, and only when a template is applied.
                viewModel.checkAndShare(this, anchorView, flTemplateContainer.x, flTemplateContainer.y)
                viewModel.templateData?.let {
                    ServiceLocator.reportService().sendEvent(
                        WlbEvent(
                            category = "click",
                            action = "use",
                            label = "template",
                            value = "share",
                            templateId = it.type.toString()
                        )
                    )
                }
            }

            R.id.ll_save -> {
                viewModel.checkAndSave(this, anchorView, flTemplateContainer.x, flTemplateContainer.y)
                viewModel.templateData?.let {
                    ServiceLocator.reportService().sendEvent(
                        WlbEvent(
                            category = "click",
                            action = "use",
                            label = "template",
                            value = "save",
                            templateId = it.type.toString()
                        )
                    )
                }
            }

            R.id.ll_video_cover -> toggleVideoControls()

            R.id.iv_video_play_pause -> {
                togglePlayPause()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both of these are set before super.onCreate. FLAG_SECURE keeps the window's content out
        // of screenshots and non-secure displays.
        this.immersiveEnabled = false
        window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        super.onCreate(savedInstanceState)

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        makeStatusBarTransparent()
        StatusBarHelper.setTransparentStatusBar(this, true)
        // Registered here and unregistered in onDestroy, so the bus never holds this activity
        // after it is destroyed.
        AppEventBus.eventBus().register(this)
        setContentView(R.layout.activity_share)
        // This must run before initViews, because initViewModel hands pageParams to the view model
        // and tests its shareType.
        readIntentParams()
        initViews()
    }

    override fun onDestroy() {
        // The player is released before the activity is torn down. For image previews the
        // controller is null and nothing happens.
        videoController?.onDestroy()
        AppEventBus.eventBus().unregister(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        videoController?.onPause()
    }

    override fun onResume() {
        super.onResume()
        videoController?.onResume()
    }

    private val viewModel: ShareViewModel by getViewModel(ShareViewModel::class.java)
    private fun initViewModel() {
        viewModel.progressVisibleLiveData.observe(this, { visible ->
            setLoadingVisible(visible)
        })
        viewModel.templateLiveDataObj.observe(this, { template ->
            updateTemplateView()
        })

        viewModel.pageParams = pageParams
        // Only share type 1 gets a default template. If getFirstType returns null, the common
        // template is used, otherwise the template for that type.
        if (pageParams.shareType == 1) {
            // Pick a default template
            val firstType = getFirstType()
            if (firstType == null) {
                viewModel.applyTemplate(TemplateProvider.commonTemplate(), "常用")
            } else {
                viewModel.applyTemplate(TemplateProvider.templateOf(firstType), "最新使用")
            }
        }
    }

    private fun initViews() {
        initViewModel()

        // Deferred until after layout so the wrapper's width and height are measured values rather
        // than 0 when fitContent scales flContent.
        flContentWrapper.post {
            viewModel.fitContent(flContentWrapper.width, flContentWrapper.height, flContent)
            // Video mode needs the title to equal "WATERMARK_VIDEO" exactly. Any other or null
            // title shows the image preview.
            showVideoPreview(pageParams.title == "WATERMARK_VIDEO")
            updateTemplateView()
        }

        ivBack.setOnClickListener(this)
        llVideoCover.setOnClickListener(this)
        ivVideoPlayPause.setOnClickListener(this)
        llAddTemplate.setOnClickListener(this)
        // The share button is not wired here. It only gets a listener below when the platform
        // check passes.
        llSave.setOnClickListener(this)

        sbVideo.setOnSeekBarChangeListener(object : SimpleOnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress set in code by onPlayProgressUpdated has fromUser false, so only drags
                // by the user seek the player and playback updates do not loop back into seeks.
                if (fromUser) {
                    videoController?.seekTo(progress)
                }
            }
        })

        llShare.apply {
            // When sharing is unsupported, the share button is hidden and the save label is
            // replaced, leaving save as the only action.
            if (PlatformChecks.isSupported()) {
                llShare.setOnClickListener(this@ShareActivity)
                visibility = View.VISIBLE
            } else {
                tvSave.text = "保存到相册"
                visibility = View.GONE
            }
        }
    }

    private fun readIntentParams() {
        // A missing intent or extra falls back to a default SharePageParams, so later code never
        // sees null params.
        pageParams = intent?.getParcelableExtra<SharePageParams>("pageParams")
            ?: SharePageParams()
        LogUtils.log("ShareActivity", "${pageParams.title}, ${pageParams.url}")
    }

    private fun togglePlayPause() {
        // A null controller makes this comparison false, so the else branch runs. resume is
        // skipped by the safe call, yet the button is still marked selected.
        if (videoController?.isPlaying() == true) {
            videoController?.pause()
            ivVideoPlayPause.isSelected = false
        } else {
            videoController?.resume()
            ivVideoPlayPause.isSelected = true
        }
    }

    private fun setVideoLoadingVisible(show: Boolean) {
        ivVideoLoading.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun updateTemplateView() {
        // Clearing first keeps at most one template view in the container. With no template data
        // the container stays empty.
        flTemplateContainer.removeAllViews()
        val templateData = viewModel.templateData ?: return
        val templateView = TemplateViewFactory.createView(templateData, this, {
            NavHelper.openEditTemplate(templateData, viewModel.category)
        })
        anchorView = templateView
        // WRAP_CONTENT leaves the template view at its own measured size inside the container.
        flTemplateContainer.addView(templateView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun showVideoPreview(isVideo: Boolean) {
        val url = pageParams.url
        if (isVideo) {
            ivImage.visibility = ViewGroup.GONE
            incVideo.visibility = ViewGroup.VISIBLE
            playVideo(IVideoService.getInstance(), url)
        } else {
            ivImage.visibility = ViewGroup.VISIBLE
            incVideo.visibility = ViewGroup.GONE
            ImageLoader.load(
                AppContext.context,
                ivImage,
                url,
                R.drawable.transparent,
                R.drawable.transparent,
                false
            )
            // Rotation is applied only when it is positive. For example, a rotation of 90 becomes
            // postRotate(90f) on a fresh matrix.
            if (viewModel.getSourceInfo().rotation > 0) {
                val matrix = Matrix()
                matrix.postRotate(viewModel.getSourceInfo().rotation.toFloat())
                ivImage.imageMatrix = matrix
            }
        }
    }

    private fun toggleVideoControls() {
        // The cover's current visibility decides the toggle. Visible hides both views. Hidden
        // shows both only once the video is prepared, and stays hidden otherwise.
        val isControllerShown = llVideoCover.visibility == View.VISIBLE
        if (isControllerShown) {
            ivVideoCoverBg.visibility = View.GONE
        } else {
            ivVideoCoverBg.visibility =
                if (videoController?.isVideoPrepared() == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
        // The cover is only shown together with its background, i.e. once the video is prepared
        llVideoCover.visibility = ivVideoCoverBg.visibility
    }

    private fun playVideo(service: IVideoService, url: String?) {
        // The loading icon is shown first and is hidden again either by the blank-url exit below
        // or by the listener's prepared or error callback.
        setVideoLoadingVisible(true)
        if (url.isNullOrBlank()) {
            setVideoLoadingVisible(false)
            ToastHelper.showToast(R.string.video_load_failed)
            return
        }
        // A new controller is created on each call and attached to flVideoContainer, and it
        // replaces any earlier reference.
        videoController = service.createVideo(this, flVideoContainer)
        // Rotation is passed to the player before prepare, the same positive-only rule used for
        // images.
        if (viewModel.getSourceInfo().rotation > 0) {
            videoController?.updateVideoRotation(viewModel.getSourceInfo().rotation)
        }
        videoController?.setVideoListener(object : IVideoListener {
            override fun onInit() {

            }

            override fun onClicked() {
                toggleVideoControls()
            }

            override fun onVideoPrepared() {
                setVideoLoadingVisible(false)
                // Selected marks the button as playing, the same meaning togglePlayPause gives it.
                ivVideoPlayPause.isSelected = true
                tvVideoPlayedTime.text = videoController?.getPlayedTime() ?: ""
                tvVideoTotalTime.text = videoController?.getTotalTime() ?: ""
            }

            // progress is written straight to the seek bar, so it is on the same scale that seekTo
            // receives from user drags.
            override fun onPlayProgressUpdated(progress: Int) {
                tvVideoPlayedTime.text = videoController?.getPlayedTime() ?: ""
                sbVideo.progress = progress
            }

            override fun onBufferUpdated(buffer: Int) {
                sbVideo.secondaryProgress = buffer
            }

            override fun onVideoError() {
                setVideoLoadingVisible(false)
                ToastHelper.showToast(R.string.video_load_failed)
            }
        })
        // prepare is called last so the listener is already set before any prepared, progress or
        // error callback can arrive.
        videoController?.prepare(url)
    }
}
