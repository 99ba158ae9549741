/*
 * Runs the home camera screen: once camera permission is granted it builds a preview, overlays a
 * draggable watermark template, and takes photos or records videos in one of three modes held in
 * captureMode. Every button routes through onClick, which switches modes, toggles the torch, flips
 * the camera, and opens the album, template dialog, editor or profile. For a capture,
 * updateChildPosition renders the template container to a bitmap and reads its drag position; that
 * bitmap, the position and the drag rotation go to cameraHandle before takePhoto or startRecord.
 * Results come back through the CameraHandleListener, which dismisses the loading dialog and opens
 * the share page. The view model's template LiveData decides which template widget is shown, and
 * an orientation listener turns the drag container to one of four angles.
 */
package com.syderia.camera.core.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.hardware.SensorManager
import android.util.Log
import android.view.OrientationEventListener
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.config.AppContext
import app.navigation.NavHelper
import app.widget.CameraController
import cytatro.CameraHandle
import event.HomeConfigEvent
import bus.AppEventBus as EventBus
import service.ServiceLocator
import logging.LogUtils
import obdemex.LoadingDialog
import toast.ToastHelper
import utils.ClickUtils
import zalvitra.getFirstType
import zalvitra.addRecent
import widget.TemplateWidgets
import share.ShareTitles
import image.ImageLoader
import catalog.TemplateCatalog
import com.ff.tool.camera.FFCameraView
import com.ff.tool.camera.listener.CameraHandleListener
import com.lib.base.imageloader.ImageLoadListener
import com.lib.base.ui.fragment.BaseFragment
import com.lib.base.util.FileUtils
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.dismissDialog
import com.lib.base.util.ktx.fragmentViewModel
import com.lib.base.util.ktx.isActive as isActivityValid
import com.lib.service.data.WlbEvent
import com.syderia.camera.R
import com.syderia.camera.constants.ActivityCode
import com.syderia.camera.core.func.Location
import com.syderia.camera.core.permission.PermissionUtil
import com.syderia.camera.core.repo.data.TemplateData
import com.syderia.camera.core.storage.HomeInfoStore
import com.syderia.camera.core.ui.activity.MineActivity
import com.syderia.camera.core.ui.activity.SharePageParams
import com.syderia.camera.core.ui.camera.view.ClockView
import com.syderia.camera.core.ui.dialog.TemplateListDialog
import com.syderia.camera.core.ui.viewmodel.MainViewModel
import com.syderia.camera.core.ui.widget.DragFrameLayout2
import com.syderia.camera.core.ui.widget.template.ITemplateWidget
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements View.OnClickListener so every registered view is dispatched by id in onClick.
 */
class HomeFragment : BaseFragment(), View.OnClickListener {
    private var cameraView: FFCameraView? = null
    /**
     * Created together with cameraView in initCamera and stays null until the camera permission is
     * granted, which is why every call on it is null-safe.
     */
    private var cameraHandle: CameraHandle? = null
    private var orientationListener: OrientationEventListener? = null
    /**
     * Snapshot of the template container made by updateChildPosition and handed to
     * setWatermarkBitmap before watermark photos and recordings.
     */
    private var templateBitmap: Bitmap? = null
    /**
     * Set true in captureWatermarkVideo and false in stopVideoRecording; in video mode it decides
     * whether the capture button starts or stops recording.
     */
    private var isVideoRecording = false
    /**
     * Last drag position read from dragContainer; falls back to 0f when the container is null.
     */
    private var childX = 0f
    private var childY = 0f
    /**
     * Guards initCamera so the preview is built once; the capture paths call initCamera instead of
     * capturing while it is false, so that tap only builds the preview.
     */
    private var isCameraInitialized = false

    /**
     * Each view is bound by id through a nullable delegate, so all uses go through safe calls.
     */
    private val cameraContainer: FrameLayout? by bindView(R.id.fl_camera_container)
    private val dragContainer: DragFrameLayout2? by bindView(R.id.fl_drag_container)
    private val templateContainer: FrameLayout? by bindView(R.id.fl_template_container)
    private val flashButton: ImageView? by bindView(R.id.iv_camera_flash)
    private val revertButton: ImageView? by bindView(R.id.iv_camera_revert)
    private val captureButton: ImageView? by bindView(R.id.iv_capture)
    private val photoDirText: TextView? by bindView(R.id.tv_photo_dir)
    private val photoDirIcon: ImageView? by bindView(R.id.iv_photo_dir)
    private val waterMarkChooseText: TextView? by bindView(R.id.tv_water_mark_choose)
    private val waterMarkChooseIcon: ImageView? by bindView(R.id.iv_water_mark_choose)
    private val waterMarkEditText: TextView? by bindView(R.id.tv_water_mark_edit)
    private val waterMarkEditIcon: ImageView? by bindView(R.id.iv_water_mark_edit)
    private val mineText: TextView? by bindView(R.id.tv_mine)
    private val mineIcon: ImageView? by bindView(R.id.iv_mine)
    /**
     * Shown when checkAndInitCamera is refused and hidden again by initCamera.
     */
    private val cameraRequestContainer: FrameLayout? by bindView(R.id.fl_camera_request)
    private val cameraPermissionText: TextView? by bindView(R.id.tv_camera_permission_request)

    private val toolLeft: LinearLayout? by bindView(R.id.tool_left)
    private val toolRight: LinearLayout? by bindView(R.id.tool_right)
    private val videoText: TextView? by bindView(R.id.tv_video)
    private val picWaterMarkText: TextView? by bindView(R.id.tv_pic_water_mark)
    private val picText: TextView? by bindView(R.id.tv_pic)
    private val cameraTypeLayout: LinearLayout? by bindView(R.id.ll_camera_type)

    private val videoRecordTimer: ClockView? by bindView(R.id.video_record_timer)

    private val inviteIcon: ImageView? by bindView(R.id.iv_invite)

    private var loadingDialog: LoadingDialog? = null

    // 当前模式 录制视频或者拍照 0 : 视频  1 : 水印拍照  2 : 普通拍照
    private var captureMode: Int = 1

    /**
     * elapsedRealtime taken right after startRecord; stopVideoRecording ignores stops within 2000
     * ms of it, e.g. a stop at 1500 ms keeps recording.
     */
    private var lastRecordStartTime = 0L
    
    /**
     * Compared with each value ClockView reports through timerListener; 300 * 1000 = 300000.
     */
    private val maxRecordDuration = 300 * 1000L // 5分钟

    private val mainViewModel: MainViewModel by fragmentViewModel()

    /**
     * Delivered on the main thread; the subscription lives from initView to onDestroyView and
     * makes the invite banner re-read its data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedHomeConfigEvent(event: HomeConfigEvent?) {
        refreshInviteBanner()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Registers on the bus before any setup so config events raised meanwhile still reach
     * refreshInviteBanner; the view model is wired before the camera check so a template is
     * applied regardless of the permission result.
     */
    override fun initView() {
        EventBus.register(this)
        flashButton?.setOnClickListener(this)
        revertButton?.setOnClickListener(this)
        flashButton?.setOnClickListener(this)
        flashButton?.isSelected = false
        captureButton?.setOnClickListener(this)
        photoDirText?.setOnClickListener(this)
        photoDirIcon?.setOnClickListener(this)
        waterMarkChooseText?.setOnClickListener(this)
        waterMarkChooseIcon?.setOnClickListener(this)
        waterMarkEditText?.setOnClickListener(this)
        waterMarkEditIcon?.setOnClickListener(this)
        mineText?.setOnClickListener(this)
        mineIcon?.setOnClickListener(this)
        cameraPermissionText?.setOnClickListener(this)
        // Preselects the watermark-photo tab to match captureMode's initial value of 1.
        picWaterMarkText?.isSelected = true
        picWaterMarkText?.setOnClickListener(this)
        picText?.setOnClickListener(this)
        videoText?.setOnClickListener(this)

        initViewModel()
        checkAndInitCamera()
        refreshInviteBanner()

        initOrientationListener()
    }

    /**
     * Leaves the icon unchanged when there is no icon or no banner, and hides it when the banner
     * is invalid. init is true only when the icon was not visible yet, so showInviteEvent fires on
     * the change to visible rather than on every refresh; onResume reports it again for later
     * visits.
     */
    private fun refreshInviteBanner() {
        val self = inviteIcon ?: return
        val bannerInfo = HomeInfoStore.getFirstBanner() ?: return
        if (bannerInfo.invalid()) {
            self.visibility = View.GONE
            return
        }

        val init = self.visibility != View.VISIBLE
        self.setOnClickListener(this)
        self.visibility = View.VISIBLE
        // On load failure the bundled invite drawable is used; the breathing animation starts in
        // both outcomes, after the image is set.
        ImageLoader.load(AppContext.ctx(), bannerInfo.image, object : ImageLoadListener {
            override fun onLoadFail() {
                self.setImageResource(R.drawable.ic_home_invite)
                startBreathAnimation(self)
            }

            override fun onLoadSuccess(drawable: Drawable?) {
                self.setImageDrawable(drawable)
                startBreathAnimation(self)
            }
        })
        if (init) {
            mainViewModel.showInviteEvent()
        }
    }

    private fun startBreathAnimation(self: View) {
        val animation = AnimationUtils.loadAnimation(AppContext.ctx(), R.anim.anim_breath)
        self.startAnimation(animation)
    }

    private fun initOrientationListener() {
        // The sensor reports 0 to 359 degrees. Only 30-degree windows around 0, 90, 180 and 270
        // trigger a turn; a reading such as 40 changes nothing, so the container keeps its last
        // angle. Device 90 maps to 270 and 270 to 90, for example 100 gives
        // animateRotationTo(270f, true); the true flag marks the two landscape cases.
        orientationListener = object : OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(orientation: Int) {
                // Returns without acting when the device has no usable orientation sensor.
                if (!orientationListener!!.canDetectOrientation()) {
                    return
                }
                if (orientation == ORIENTATION_UNKNOWN) {
                    // 方向未知
                    return
                }
                
                // 拍摄时，禁止旋转
                if (cameraHandle?.isRecording() == true) {
                    // Keeps the overlay angle fixed while a recording runs, since startRecord
                    // received the rotation at its start.
                    return
                }

                if (orientation < 15 || orientation > 345) {
                    // 0度方向
                    dragContainer?.animateRotationTo(0f, false)
                } else if (orientation > 75 && orientation < 105) {
                    // 90度方向 - 左横屏
                    dragContainer?.animateRotationTo(270f, true)
                } else if (orientation > 165 && orientation < 195) {
                    // 180度方向
                    dragContainer?.animateRotationTo(180f, false)
                } else if (orientation > 255 && orientation < 285) {
                    // 270度方向
                    dragContainer?.animateRotationTo(90f, true)
                }
            }
        }
    }

    /**
     * Reports invite exposure again when the icon is showing, re-enables the orientation listener
     * and resumes the preview; cameraView is still null before initCamera has run.
     */
    override fun onResume() {
        super.onResume()
        if (inviteIcon?.visibility == View.VISIBLE) {
            mainViewModel.showInviteEvent()
        }
        orientationListener?.enable()
        cameraView?.onResume()
    }

    // The preview stops (camera released on the GL thread) with each pause: by onDestroy the view is detached and its GL thread gone.
    override fun onPause() {
        super.onPause()
        orientationListener?.disable()
        cameraView?.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Handles only a successful image-pick result with data. A MIME type starting with "video"
     * picks the video title, the path is resolved from the uri or left empty, and shareType 1
     * separates picked media from captures, which use 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult: ${data?.data}")
        if (resultCode == Activity.RESULT_OK && requestCode == ActivityCode.REQ_CODE_IMAGE_PICK && data != null) {
            val uri = data.data ?: return
            val params = SharePageParams()
            val isVideo = data.type?.startsWith("video") == true
            params.title = if (isVideo) "WATERMARK_VIDEO" else "WATERMARK_IMAGE"
            params.url = FileUtils.getFilePathFromUri(AppContext.ctx(), uri) ?: ""
            params.shareType = 1
            NavHelper.openSharePage(params)
        }
    }

    private fun checkCameraPermissionAndStartCamera() {
        // Reached from the permission prompt text; this variant prompts, and on refusal only a
        // toast appears while the request container stays visible.
        PermissionUtil.requestCameraWithPrompt(activity) { granted ->
            if (granted) {
                initCamera()
            } else {
                ToastHelper.show("需要相机权限，才能进行水印拍摄")
            }
        }
    }

    /**
     * Returns when the fragment has no activity. The view and handle are created once, the
     * container is cleared and the preview is inserted at index 0 filling it. onResume is called
     * here because the fragment's own onResume may already have run while cameraView was null. The
     * request container is hidden even when the camera already existed.
     */
    private fun initCamera() {
        val activity = this.activity ?: return
        if (!isCameraInitialized) {
            // 创建相机
            cameraView = FFCameraView(activity)
            // 将相机控制权交给CameraHandle
            cameraHandle = CameraHandle(createCameraHandleListener())
            cameraView?.setCameraHandle(cameraHandle!!)
            cameraContainer?.removeAllViews()
            cameraContainer?.addView(cameraView, 0, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
            isCameraInitialized = true

            cameraView?.onResume()
        }
        cameraRequestContainer?.visibility = View.GONE
    }

    private fun createCameraHandleListener(): CameraHandleListener {
        // Photo success goes through openSharePage, which dismisses the loading dialog; both error
        // callbacks only dismiss it, and a recording error also sends a tracking event carrying
        // the error text.
        return object : CameraHandleListener {
            override fun onCaptureCompleted(path: String, cameraController: CameraController?) {
                openSharePage(path)
            }

            override fun onCaptureError(error: String, cameraController: CameraController?) {
                dismissLoadingDialog()
            }

            override fun onRecordCompleted(path: String, cameraController: CameraController?) {
                Log.i("11111111111111", "onRecordCompleted path:$path")
                openSharePage(path)
                dismissLoadingDialog()
            }

            override fun onRecordError(error: String, cameraController: CameraController?) {
                ServiceLocator.eventTracker.sendEvent(
                    WlbEvent.Builder("fail").action("stop").page("videorecorder").msg(error).build()
                )
                dismissLoadingDialog()
            }

        }
    }

    /**
     * Dismisses any loading dialog shown by showLoadingDialog before leaving the page. Captures
     * share with shareType 0.
     */
    private fun openSharePage(path: String) {
        dismissLoadingDialog()
        val params = SharePageParams()
        // captureMode is read when the callback arrives, so the title follows the mode current at
        // that moment.
        params.title = ShareTitles.titleOf(captureMode)
        params.url = path
        params.shareType = 0
        NavHelper.openSharePage(params)
    }

    /**
     * Public entry point using the non-prompting request; on refusal it shows the request
     * container instead of a toast.
     */
    fun checkAndInitCamera() {
        // 检查相机权限
        PermissionUtil.requestCamera { granted ->
            if (granted) {
                initCamera()
            } else {
                cameraRequestContainer?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Stops location updates, unregisters the view model and closes any loading dialog before the
     * base class tears down.
     */
    override fun onDestroy() {
        Location.location.stopLocation()
        mainViewModel.unregister()
        dismissLoadingDialog()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Unregisters with the view because registration happens in initView.
        EventBus.unregister(this)
        super.onDestroyView()
    }

    /**
     * The observer uses the fragment as lifecycle owner and rebuilds the template view with the
     * view model's current category on each emission. The initial template is the catalog default
     * when getFirstType returns null, otherwise the catalog template of that type, each under its
     * own category label.
     */
    private fun initViewModel() {
        mainViewModel.templateLiveDataObj.observe(this) {
            LogUtils.d(TAG, "initViewModel: ${it?.name}")
            updateTemplateView(it, mainViewModel.category)
        }
        val templateType = getFirstType()
        if (templateType == null) {
            mainViewModel.applyTemplate(TemplateCatalog.defaultTemplate(), "常用")
        } else {
            mainViewModel.applyTemplate(TemplateCatalog.templateOf(templateType), "最新使用")
        }
    }

    /**
     * Ignores null data. The factory gets a click callback that opens the editor and a second
     * callback run after the widget updates its UI; only while recording does that callback
     * refresh the snapshot and send the new bitmap to the handle. The old widget is removed before
     * the new one is added.
     */
    private fun updateTemplateView(data: TemplateData?, category: String) {
        if (data == null) {
            return
        }
        val view = TemplateWidgets.Factory.create(data, context ?: return, {
            NavHelper.openEditTemplate(data, category)
        }) {
            // ui 更新后 重新计算位置
            if (cameraHandle?.isRecording() == true) {
                // Posted so the snapshot is taken after the pending layout pass, with current
                // width and height.
                this@HomeFragment.view?.post {
                    updateChildPosition()
                    cameraHandle?.setWatermarkBitmap(templateBitmap)
                }
            }
        }

        templateContainer?.removeAllViews()
        templateContainer?.addView(view)

        // 只允许模板控件响应触摸，支持穿透点击
        dragContainer?.touchableChild = templateContainer

        // 延迟校正位置
        view.postDelayed({
            // Runs after 100 ms, once the new widget has had a chance to be laid out, to pull it
            // back inside the drag bounds.
            dragContainer?.clampChildToBounds()
        }, 100)
    }

    override fun onClick(view: View?) {
        // Null views and taps that ClickUtils treats as too fast are dropped before dispatch.
        if (view == null || ClickUtils.isFastClick()) {
            return
        }
        when (view.id) {
            R.id.iv_camera_flash -> {
                // The button's selected state mirrors the torch; each tap flips both together.
                if (flashButton!!.isSelected) {
                    flashButton?.isSelected = false
                    cameraHandle?.setTorchEnabled(false)
                } else {
                    flashButton?.isSelected = true
                    cameraHandle?.setTorchEnabled(true)
                }
            }

            R.id.iv_invite -> {
                NavHelper.reportTabStatistics("home")
                ServiceLocator.eventTracker.sendEvent(
                    WlbEvent("click", "invite", "home")
                )
            }


            // The tracking event is sent whatever the permission outcome; the picker opens only
            // when storage access is granted and an activity exists. onActivityResult handles
            // REQ_CODE_IMAGE_PICK results.
            R.id.tv_photo_dir, R.id.iv_photo_dir -> {
                PermissionUtil.requestStoragePermission(activity) {
                    if (it) {
                        NavHelper.pickImage(activity ?: return@requestStoragePermission)
                    }
                }
                ServiceLocator.eventTracker.sendEvent(WlbEvent("click", "album", "home"))
            }

            R.id.iv_camera_revert -> cameraHandle?.switchCamera()
            R.id.iv_capture -> takePhotoOrVideo()
            R.id.iv_water_mark_choose, R.id.tv_water_mark_choose -> {
                // With no activity this returns from onClick before the tracking event. Choosing a
                // template applies it, and the LiveData observer then rebuilds the overlay; the
                // edit action opens the editor for that template.
                TemplateListDialog.show(activity ?: return, mainViewModel.templateData, mainViewModel.category, onSelect = { data, category ->
                    LogUtils.d(TAG, "onClick onSelect: $category, ${data.type}")
                    mainViewModel.applyTemplate(data, category)
                }) { data, category ->
                    LogUtils.d(TAG, "onClick onEditClicked: $category, ${data.type}")
                    NavHelper.openEditTemplate(data, category)
                }
                ServiceLocator.eventTracker.sendEvent(
                    WlbEvent("click", "template", "home")
                )
            }

            R.id.iv_water_mark_edit, R.id.tv_water_mark_edit -> {
                mainViewModel.templateData?.let {
                    NavHelper.openEditTemplate(it, mainViewModel.category)
                }
            }

            R.id.iv_mine, R.id.tv_mine -> {
                NavHelper.startActivity(MineActivity::class.java)
                ServiceLocator.eventTracker.sendEvent(
                    WlbEvent("click", "mine", "home")
                )
            }

            R.id.tv_camera_permission_request -> checkCameraPermissionAndStartCamera()

            // Each tab acts only when not already selected. Modes 1 and 0 show the template
            // container and mode 2 hides it; video mode also swaps the capture icon.
            R.id.tv_pic_water_mark -> {
                if (picWaterMarkText != null && picWaterMarkText?.isSelected != true) {
                    videoText?.isSelected = false
                    picText?.isSelected = false
                    picWaterMarkText?.isSelected = true

                    captureMode = 1
                    templateContainer?.visibility = View.VISIBLE
                    captureButton?.setImageResource(R.drawable.camera_ic_photograph)
                }
            }

            R.id.tv_pic -> {
                if (picText != null && picText?.isSelected != true) {
                    videoText?.isSelected = false
                    picText?.isSelected = true
                    picWaterMarkText?.isSelected = false

                    captureMode = 2
                    templateContainer?.visibility = View.GONE
                    captureButton?.setImageResource(R.drawable.camera_ic_photograph)
                }
            }
            R.id.tv_video -> {
                if (videoText != null && videoText?.isSelected != true) {
                    videoText?.isSelected = true
                    picText?.isSelected = false
                    picWaterMarkText?.isSelected = false

                    captureMode = 0
                    templateContainer?.visibility = View.VISIBLE
                    captureButton?.setImageResource(R.drawable.ic_record_video_prepare)
                }
            }

        }
    }

    /**
     * Does nothing without a template container. Reads the drag position and renders the container
     * at its current size into templateBitmap.
     */
    private fun updateChildPosition() {
        val view = templateContainer ?: return

        childX = dragContainer?.childX ?: 0f
        childY = dragContainer?.childY ?: 0f
        templateBitmap = ITemplateWidget.captureView(view.width, view.height, view)
    }

    /**
     * eventAction stays blank when a tap stops a recording, so no tracking is sent for it.
     * addRecent runs on every tap, even stops and plain photos. The template-use event is sent
     * only for modes 0 and 1, and data?.type.toString() yields "null" when no template is set.
     */
    private fun takePhotoOrVideo() {
        var eventAction = ""
        if (captureMode == 0) {
            if (!isVideoRecording) {
                captureWatermarkVideo()
                eventAction = "takevideo"
            } else {
                stopVideoRecording()
            }
        } else {
            if (captureMode == 1) { // 有水印
                eventAction = "takephoto"
                captureWatermarkPic()
            } else if (captureMode == 2) { // 无水印
                eventAction = "takephoto"
                capturePic()
            }
        }
        val data = mainViewModel.templateData
        addRecent(mainViewModel.category, data)
        if (eventAction.isNotBlank()) {
            ServiceLocator.eventTracker.sendEvent(
                WlbEvent("click", eventAction, "home")
            )
            if (captureMode != 2) {
                ServiceLocator.eventTracker.sendEvent(
                    WlbEvent("click", "use", "template", eventAction, mark = data?.type.toString())
                )
            }
        }
    }

    // 水印拍照
    private fun captureWatermarkPic() {
        // Order matters: the dialog opens, the snapshot is refreshed, and the bitmap and position
        // are set before takePhoto receives the current drag rotation. The result arrives in the
        // CameraHandleListener.
        PermissionUtil.requestCameraWithPrompt(activity) { granted ->
            if (granted) {
                if (!isCameraInitialized) {
                    initCamera()
                    return@requestCameraWithPrompt
                }
                showLoadingDialog()

                updateChildPosition()
                // 确保模板数据正确传递到CameraHandle
                cameraHandle?.setWatermarkBitmap(templateBitmap)
                cameraHandle?.updateWatermarkPosition(childX, childY)

                cameraHandle?.takePhoto(dragContainer?.childRotation ?: 0f)
            }
        }
    }

    // 水印摄像
    private fun captureWatermarkVideo() {
        // The snapshot is taken while the template container is still visible and only hidden
        // afterwards. childPositionChanged forwards drags made during recording to the handle,
        // while the first position is set explicitly before startRecord.
        PermissionUtil.requestCameraAndRecord(activity) {
            if (!isCameraInitialized) {
                initCamera()
                return@requestCameraAndRecord
            }
            captureButton?.setImageResource(R.drawable.ic_video_recording)

            // 优先更新子视口位置，然后获取最新位置
            updateChildPosition()

            // 确保模板数据正确传递到CameraHandle
            dragContainer?.childPositionChanged = { x, y ->
                cameraHandle?.updateWatermarkPosition(x, y)
            }

            templateContainer?.visibility = View.INVISIBLE
            isVideoRecording = true
            cameraHandle?.setWatermarkBitmap(templateBitmap)
            cameraHandle?.updateWatermarkPosition(childX, childY)

            cameraHandle?.startRecord(
                cameraHandle!!.getOutputPath(true, requireContext()),
                dragContainer?.childRotation ?: 0f
            )
            // Stamped after startRecord; stopVideoRecording compares against it.
            lastRecordStartTime = android.os.SystemClock.elapsedRealtime()

            revertButton?.visibility = View.GONE
            toolLeft?.visibility = View.INVISIBLE
            toolRight?.visibility = View.INVISIBLE
            cameraTypeLayout?.visibility = View.GONE

            videoRecordTimer?.visibility = View.VISIBLE;
            // Stops automatically once the reported value reaches maxRecordDuration and tells the
            // user the limit.
            videoRecordTimer?.timerListener = {
                if (it >= maxRecordDuration) {
                    stopVideoRecording()
                    ToastHelper.showLong("最长录制5分钟")
                }
            }
            videoRecordTimer?.startTimer()
        }
    }

    private fun stopVideoRecording() {
        // Returns with isVideoRecording still true, so the next tap tries the stop again.
        if (android.os.SystemClock.elapsedRealtime() - lastRecordStartTime < 2 * 1000) {
            return
        }
        isVideoRecording = false
        captureButton?.setImageResource(R.drawable.ic_record_video_prepare)

        // The loading dialog is shown before stopRecord. onRecordCompleted or onRecordError
        // dismisses it through dismissLoadingDialog.
        showLoadingDialog()
        cameraHandle?.stopRecord()

        // Restores the controls and template container hidden when recording started, and stops
        // the timer.
        revertButton?.visibility = View.VISIBLE
        toolLeft?.visibility = View.VISIBLE
        toolRight?.visibility = View.VISIBLE
        cameraTypeLayout?.visibility = View.VISIBLE
        videoRecordTimer?.visibility = View.GONE;
        videoRecordTimer?.stopTimer()
        templateContainer?.visibility = View.VISIBLE
    }

    private fun capturePic() {
        // Same permission and first-tap handling as watermark photos, but no bitmap or position is
        // sent before takePhoto.
        PermissionUtil.requestCameraWithPrompt(activity) { granted ->
            if (granted) {
                if (!isCameraInitialized) {
                    initCamera()
                    return@requestCameraWithPrompt
                }

                showLoadingDialog()
                cameraHandle?.takePhoto(dragContainer?.childRotation ?: 0f)
            }
        }
    }
    /**
     * The dialog is shown only while the activity is valid. Otherwise loadingDialog keeps its
     * previous value.
     */
    private fun showLoadingDialog() {
        activity?.let {
            if (it.isActivityValid()) {
                // Each call replaces the stored reference with the newly shown dialog.
                loadingDialog = LoadingDialog.show(it)
            }
        }
    }

    /**
     * Keeps the reference after dismissing, so repeated calls, such as onRecordCompleted after
     * openSharePage, reach the same dialog.
     */
    private fun dismissLoadingDialog() {
        loadingDialog?.let {
            it.dismissDialog()
        }
    }

    companion object {
        /**
         * Log tag used by this fragment's debug output.
         */
        const val TAG = "HomeFragment"
    }
}
