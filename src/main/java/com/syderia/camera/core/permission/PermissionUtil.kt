/*
 * Wraps the EPermission library in one object that asks for storage, camera, phone, audio and
 * location permissions and shows the privacy consent dialog. Most request methods build a
 * PermissionItem holding the permissions and optional retention and settings dialog data, then
 * pass it to checkPermissionGroup, which checks the current state and asks only when something is
 * missing. Before asking, showPermissionView lays an explanation panel over the activity's content
 * view, and onPermissionRequested or the retention dialog's buttons remove it again. Results reach
 * callers as a Boolean callback, and the chained helpers turn a false into a toast. One-time phone
 * prompts are tracked in preferences, and consent is kept in PrivacyStore.
 */
package com.syderia.camera.core.permission

import android.Manifest
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.mobile2345.epermission.EPermission
import com.mobile2345.permissionsdk.bean.PrivacyConfig
import com.mobile2345.permissionsdk.callback.IPermissionCheckCallback
import com.mobile2345.permissionsdk.listener.OnConfirmClickListener
import com.mobile2345.permissionsdk.listener.OnPrivacyCallback

import com.syderia.camera.R
import com.syderia.camera.os.AppInitializer

import app.config.AppContext
import app.config.AccountConfig as UserCenterConfig
import app.navigation.LaunchStats
import app.navigation.NavHelper
import app.storage.PrivacyStore

import policy.PolicyUrls
import dorroria.PermissionCallback
import uiconfig.PrivacyUiConfig
import uiconfig.WarningDialogData
import model.PermissionItem
import toast.ToastHelper
import dravetra.ActivityUtil
import permission.prefs.SpUtils as SpUtil

object PermissionUtil {

    /**
     * Permission type codes passed through checkPermissionGroup to showPermissionView, which picks
     * the overlay icon and text from them; any other value shows no overlay at all.
     */
    const val TYPE_STORAGE = 1

    const val TYPE_CAMERA = 2

    const val TYPE_PHONE = 3

    const val TYPE_LOCATION = 4

    const val TYPE_AUDIO = 5

    /**
     * Preference keys for the two one-time phone prompts; each reads as true until its method
     * first runs and writes false.
     */
    const val FUNC_ENTRANCE_KEY = "p_func_entrance"

    const val FIRST_START_KEY = "p_first_start"

    /**
     * Shared permission arrays. The camera, audio and location requests put these same array
     * instances into PermissionItem, while the storage and phone requests copy the entries into
     * new arrays, which matters for the reference comparison in onPermissionRequested.
     */
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    val cameraPermissions = arrayOf(Manifest.permission.CAMERA)

    val phonePermissions = arrayOf(Manifest.permission.READ_PHONE_STATE)

    val audioPermissions = arrayOf(Manifest.permission.RECORD_AUDIO)

    val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Asks for the phone permission only on the first call ever: the flag defaults to true and is
     * cleared before the request starts, so later calls just run onDone. onDone runs whether or
     * not the permission was granted. If the activity is already destroyed, requestPhone returns
     * without calling back, so onDone does not run and the flag stays cleared.
     */
    @JvmStatic
    fun requestPhoneOnFuncEntrance(activity: FragmentActivity?, onDone: (() -> Unit)?) {
        if (SpUtil.getBoolean(FUNC_ENTRANCE_KEY, true)) {
            SpUtil.putBoolean(FUNC_ENTRANCE_KEY, false)
            requestPhone(activity) {
                onDone?.invoke()
            }
        } else {
            onDone?.invoke()
        }
    }

    /**
     * Asks for storage first and for the camera only after storage is granted, so a storage denial
     * never shows the camera prompt. onGranted runs only when both are granted, and each denial
     * shows a toast naming the missing permission. On a destroyed activity nothing happens and no
     * callback runs.
     */
    fun requestStorageAndCamera(activity: FragmentActivity?, onGranted: () -> Unit) {
        if (ActivityUtil.isActivityDestroyed(activity)) return
        requestStoragePermission(activity) { granted ->
            if (granted) {
                requestCameraWithPrompt(activity) { cameraGranted ->
                    if (cameraGranted) {
                        onGranted()
                    } else {
                        ToastHelper.showToast("使用该功能需要相机权限！")
                    }
                }
            } else {
                ToastHelper.showToast("使用该功能需要存储权限！")
            }
        }
    }

    /**
     * Same chain as requestStorageAndCamera, but camera first and then audio; a camera denial
     * stops the chain before the audio prompt.
     */
    fun requestCameraAndRecord(activity: FragmentActivity?, onGranted: () -> Unit) {
        if (ActivityUtil.isActivityDestroyed(activity)) return
        requestCameraWithPrompt(activity) { cameraGranted ->
            if (cameraGranted) {
                requestAudio(activity) { audioGranted ->
                    if (audioGranted) {
                        onGranted()
                    } else {
                        ToastHelper.showToast("使用该功能需要录音权限！")
                    }
                }
            } else {
                ToastHelper.showToast("使用该功能需要相机权限！")
            }
        }
    }

    /**
     * Camera request without the retention dialog; the settings dialog data is still attached.
     */
    @JvmStatic
    fun requestCameraWithPrompt(activity: FragmentActivity?, callback: (Boolean) -> Unit) {
        requestCameraWithRetention(activity, false, callback)
    }

    /**
     * Requests the camera through EPermission's runtime API with the application context, so
     * neither the overlay nor any explanation dialog of this object appears. onResult reports
     * false.
     */
    @JvmStatic
    fun requestCamera(callback: (Boolean) -> Unit) {
        EPermission.runtime(AppContext.context, cameraPermissions)
            .request(object : PermissionCallback() {
                override fun onResult(denied: List<String>?, granted: List<String>?) {
                    callback(false)
                }

                // onDenied is the all-granted branch of PermissionCallback.
                override fun onDenied(granted: List<String>?) {
                    callback(true)
                }
            })
    }

    /**
     * Builds the camera PermissionItem and hands it to checkPermissionGroup. With showRetention, a
     * custom warning dialog with an icon, a title and app-name-filled text is attached as
     * retention data. Its negative button dismisses it if it is still showing, removes the overlay
     * and reports false. The positive button only removes the overlay and does not call back
     * itself. isPrivacyAgree follows showRetention here, while the audio and location methods
     * always set it true.
     */
    @JvmStatic
    fun requestCameraWithRetention(
        activity: FragmentActivity?,
        showRetention: Boolean,
        callback: (Boolean) -> Unit
    ) {
        // A null or destroyed activity ends the call with no callback, so a caller waiting on the
        // result gets nothing.
        if (activity == null) return
        if (ActivityUtil.isActivityDestroyed(activity)) return

        val reason = PermissionItem()
        reason.permissions = cameraPermissions
        reason.isPrivacyAgree = showRetention
        reason.isShowRetention = showRetention

        val appContext = AppContext
        val appNameHolder = appContext.context.getString(R.string.permission_appname_holder)

        if (showRetention) {
            val retentionDialogData = WarningDialogData()
            retentionDialogData.title =
                appContext.context.getString(R.string.permission_camera_retention_subtitle)
            var retentionText = appContext.context.getString(R.string.permission_camera_retention_content)
            retentionText = obtainNewPrivacyContent(retentionText, appNameHolder)
            retentionDialogData.content = retentionText
            retentionDialogData.iconDrawable =
                ContextCompat.getDrawable(activity, R.drawable.bg_permission_camera)

            val customizePermissionDialog = CustomPermissionWarningDialog()
            customizePermissionDialog.setWarningData(retentionDialogData)
            customizePermissionDialog.setConfirmClickListener(object : OnConfirmClickListener {
                override fun onNegativeClick(dialog: View) {
                    // The destroyed check guards only the dismiss; removing the overlay and
                    // reporting false still run either way, and removePermissionView makes its own
                    // destroyed check.
                    if (!ActivityUtil.isActivityDestroyed(activity)) {
                        if (customizePermissionDialog.isShowing()) {
                            customizePermissionDialog.dismissAllowingStateLoss()
                        }
                    }
                    removePermissionView(activity)
                    callback(false)
                }

                override fun onPositiveClick(dialog: View) {
                    removePermissionView(activity)
                }
            })
            retentionDialogData.customizeDialog = customizePermissionDialog
            reason.retentionDialogData = retentionDialogData
        }

        // Settings dialog text: the subtitle and the content both have the app-name placeholder
        // replaced, while the title is used as is.
        val settingDialogData = WarningDialogData()
        settingDialogData.title = appContext.context.getString(R.string.permission_title)
        var settingContent = appContext.context.getString(R.string.permission_camera_setting_subtitle)
        settingContent = obtainNewPrivacyContent(settingContent, appNameHolder)
        settingDialogData.subtitle = settingContent
        settingContent = appContext.context.getString(R.string.permission_camera_setting_content)
        settingContent = obtainNewPrivacyContent(settingContent, appNameHolder)
        settingDialogData.content = settingContent
        reason.settingDialogData = settingDialogData

        checkPermissionGroup(activity, reason, callback, TYPE_CAMERA)
    }

    /**
     * Checks only READ_PHONE_STATE, with no retention or settings dialog data; the overlay text
     * comes from TYPE_PHONE.
     */
    fun requestPhone(activity: FragmentActivity?, callback: (Boolean) -> Unit) {
        if (ActivityUtil.isActivityDestroyed(activity)) return

        val reason = PermissionItem()
        reason.permissions = arrayOf(phonePermissions[0])
        reason.isPrivacyAgree = true
        reason.isShowRetention = false
        checkPermissionGroup(activity, reason, callback, TYPE_PHONE)
    }

    /**
     * Same one-shot pattern as requestPhoneOnFuncEntrance but on its own key, so the first-start
     * prompt and the function-entrance prompt are tracked separately and each can fire once.
     */
    fun requestPhoneOnFirstStart(activity: FragmentActivity?, onDone: (() -> Unit)?) {
        if (SpUtil.getBoolean(FIRST_START_KEY, true)) {
            SpUtil.putBoolean(FIRST_START_KEY, false)
            requestPhone(activity) {
                onDone?.invoke()
            }
        } else {
            onDone?.invoke()
        }
    }

    /**
     * Checks write and read external storage as one group, with no retention or settings dialog
     * data; a destroyed activity ends the call without a callback.
     */
    fun requestStoragePermission(
        activity: FragmentActivity?,
        callback: (Boolean) -> Unit
    ) {
        if (ActivityUtil.isActivityDestroyed(activity)) return

        val reason = PermissionItem()
        reason.permissions = arrayOf(storagePermissions[0], storagePermissions[1])
        reason.isPrivacyAgree = true
        reason.isShowRetention = false
        checkPermissionGroup(activity, reason, callback, TYPE_STORAGE)
    }

    /**
     * Storage-only form of the chained helpers: onGranted on success, a toast otherwise.
     */
    fun requestStorage(activity: FragmentActivity?, onGranted: () -> Unit) {
        requestStoragePermission(activity) { granted ->
            if (granted) {
                onGranted()
            } else {
                ToastHelper.showToast("使用该功能需要存储权限~")
            }
        }
    }

    /**
     * Same shape as requestCameraWithRetention but for RECORD_AUDIO. Here the negative button
     * reports false before it removes the overlay, and the icon is read through
     * activity?.resources, so a null activity leaves the icon null.
     */
    fun requestAudioWithRetention(
        activity: FragmentActivity?,
        showRetention: Boolean,
        callback: (Boolean) -> Unit
    ) {
        if (ActivityUtil.isActivityDestroyed(activity)) return

        val reason = PermissionItem()
        reason.permissions = audioPermissions
        reason.isPrivacyAgree = true
        reason.isShowRetention = showRetention

        val appContext = AppContext
        val appNameHolder = appContext.context.getString(R.string.permission_appname_holder)

        if (showRetention) {
            val retentionDialogData = WarningDialogData()
            retentionDialogData.title =
                appContext.context.getString(R.string.permission_audio_retention_subtitle)
            var retentionText = appContext.context.getString(R.string.permission_audio_retention_content)
            retentionText = obtainNewPrivacyContent(retentionText, appNameHolder)
            retentionDialogData.content = retentionText
            retentionDialogData.iconDrawable = activity?.resources?.getDrawable(R.drawable.bg_permission_audio)

            val customizePermissionDialog = CustomPermissionWarningDialog()
            customizePermissionDialog.setWarningData(retentionDialogData)
            customizePermissionDialog.setConfirmClickListener(object : OnConfirmClickListener {
                override fun onNegativeClick(dialog: View) {
                    if (!ActivityUtil.isActivityDestroyed(activity)) {
                        if (customizePermissionDialog.isShowing()) {
                            customizePermissionDialog.dismissAllowingStateLoss()
                        }
                    }
                    callback(false)
                    removePermissionView(activity)
                }

                override fun onPositiveClick(dialog: View) {
                    removePermissionView(activity)
                }
            })

            retentionDialogData.customizeDialog = customizePermissionDialog
            reason.retentionDialogData = retentionDialogData
        }

        val settingDialogData = WarningDialogData()
        settingDialogData.title = appContext.context.getString(R.string.permission_title)
        var settingContent = appContext.context.getString(R.string.permission_audio_setting_subtitle)
        settingContent = obtainNewPrivacyContent(settingContent, appNameHolder)
        settingDialogData.subtitle = settingContent
        settingContent = appContext.context.getString(R.string.permission_audio_setting_content)
        settingContent = obtainNewPrivacyContent(settingContent, appNameHolder)
        settingDialogData.content = settingContent
        reason.settingDialogData = settingDialogData

        checkPermissionGroup(activity, reason, callback, TYPE_AUDIO)
    }

    /**
     * Audio request without the retention dialog; the settings dialog data is still attached.
     */
    fun requestAudio(activity: FragmentActivity?, callback: (Boolean) -> Unit) {
        requestAudioWithRetention(activity, false, callback)
    }

    /**
     * Location counterpart of requestCamera: coarse and fine location are asked together through
     * the runtime API, with no overlay or dialog from this object, and onResult reports false.
     */
    @JvmStatic
    fun requestLocation(callback: (Boolean) -> Unit) {
        EPermission.runtime(AppContext.context, locationPermissions)
            .request(object : PermissionCallback() {
                override fun onResult(denied: List<String>?, granted: List<String>?) {
                    callback(false)
                }

                // onDenied is the all-granted branch of PermissionCallback.
                override fun onDenied(granted: List<String>?) {
                    callback(true)
                }
            })
    }

    /**
     * Unlike the camera and audio requests, this one always attaches the retention dialog; there
     * is no flag to leave it out.
     */
    fun requestLocationPermission(activity: FragmentActivity?, callback: (Boolean) -> Unit) {
        if (ActivityUtil.isActivityDestroyed(activity)) return

        val reason = PermissionItem()
        reason.permissions = locationPermissions
        reason.isPrivacyAgree = true
        reason.isShowRetention = true

        val appContext = AppContext
        val appNameHolder = appContext.context.getString(R.string.permission_appname_holder)

        val retentionDialogData = WarningDialogData()
        retentionDialogData.title =
            appContext.context.getString(R.string.permission_location_retention_subtitle)
        var retentionText =
            appContext.context.getString(R.string.permission_location_retention_content)
        retentionText = obtainNewPrivacyContent(retentionText, appNameHolder)
        retentionDialogData.content = retentionText
        retentionDialogData.iconDrawable =
            activity?.resources?.getDrawable(R.drawable.bg_permission_location)

        val customizePermissionDialog = CustomPermissionWarningDialog()
        customizePermissionDialog.setWarningData(retentionDialogData)
        customizePermissionDialog.setConfirmClickListener(object : OnConfirmClickListener {
            override fun onNegativeClick(dialog: View) {
                if (!ActivityUtil.isActivityDestroyed(activity)) {
                    if (customizePermissionDialog.isShowing()) {
                        customizePermissionDialog.dismissAllowingStateLoss()
                    }
                }
                callback(false)
                removePermissionView(activity)
            }

            override fun onPositiveClick(dialog: View) {
                removePermissionView(activity)
            }
        })

        retentionDialogData.customizeDialog = customizePermissionDialog
        reason.retentionDialogData = retentionDialogData

        val settingDialogData = WarningDialogData()
        settingDialogData.title = appContext.context.getString(R.string.permission_title)
        var settingContent = appContext.context.getString(R.string.permission_location_setting_subtitle)
        settingContent = obtainNewPrivacyContent(settingContent, appNameHolder)
        settingDialogData.subtitle = settingContent
        settingContent = appContext.context.getString(R.string.permission_location_setting_content)
        settingContent = obtainNewPrivacyContent(settingContent, appNameHolder)
        settingDialogData.content = settingContent
        reason.settingDialogData = settingDialogData

        checkPermissionGroup(activity, reason, callback, TYPE_LOCATION)
    }

    // Replaces the app name placeholder in the given text with the real app name
    private fun obtainNewPrivacyContent(originStr: String, replaceHolder: String): String {
        // The holder is compiled as a regular expression and the app name is used as a replacement
        // string, so regex metacharacters in the holder, and '$' or a backslash in the app name,
        // are interpreted rather than taken literally. Every match is replaced: with holder NAME,
        // the text "NAME needs NAME" gets the app name in both places. An empty text or an empty
        // holder returns the text unchanged.
        if (!TextUtils.isEmpty(originStr) && !TextUtils.isEmpty(replaceHolder)) {
            val appName = AppContext.context.getString(R.string.app_name)
            return Regex(replaceHolder).replace(originStr, appName)
        }
        return originStr
    }

    /**
     * Entry point for the privacy consent flow. A null activity goes straight to onDenied(null),
     * the same call notifyGranted makes, so the caller carries on as if consent were given. Any
     * exception while building or showing the dialog is printed and swallowed, and then the
     * callback is never called.
     */
    @JvmStatic
    fun checkPrivacyPolicy(activity: FragmentActivity?, callback: PermissionCallback?) {
        if (activity == null) {
            callback?.onDenied(null)
            return
        }
        try {
            showPrivacyDialog(activity, callback)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Skips the dialog and reports success at once when PrivacyStore already records agreement.
     * Otherwise it builds two PrivacyUiConfig objects from buildPolicyInfo. One is the main dialog
     * config, backed by a CleanPmsPrivacyDialog with agree and disagree labels and margins. The
     * other is the warning config, which carries the retention text and has no teenager text. Both
     * go into one PrivacyConfig with forceShow set, which is passed to
     * EPermission.checkAndShowPrivacyDialogIfNeed.
     */
    private fun showPrivacyDialog(activity: FragmentActivity, callback: PermissionCallback?) {
        if (ActivityUtil.isActivityDestroyed(activity)) return

        if (PrivacyStore.isAgreed()) {
            notifyGranted(callback, activity)
            return
        }

        val policyInfo = buildPolicyInfo()
        val privacyConfig = PrivacyConfig()
        val privacyUiConfig = PrivacyUiConfig()
        privacyUiConfig.title = policyInfo.title
        privacyUiConfig.text = policyInfo.text
        privacyUiConfig.replaceHolder = policyInfo.replaceHolder
        privacyUiConfig.privacyPolicyText = policyInfo.privacyPolicyText
        privacyUiConfig.userAgreementText = policyInfo.userAgreementText
        privacyUiConfig.teenagerText = policyInfo.teenagerText
        privacyUiConfig.privacySummaryText = policyInfo.privacySummaryText

        val policyDialog = CleanPmsPrivacyDialog()
        policyDialog.setKeyword("请您阅读并同意《隐私政策》、《用户协议》与《青少年个人信息保护协议》,我们也向您提供《隐私协议摘要》")
        policyDialog.setLinkListener(privacyUiConfig)
        privacyUiConfig.dialog = policyDialog
        privacyUiConfig.isCancelable = true

        val resources = activity.resources
        // Button labels and margins are set only when resources are available, and both margins
        // use the same dimension.
        if (resources != null) {
            val buttonParams = ArrayList<Int>(3)
            privacyUiConfig.disagreeText = resources.getString(R.string.policy_disagree)
            privacyUiConfig.agreeText = resources.getString(R.string.policy_agree)
            privacyUiConfig.disagreeMargin = resources.getDimension(R.dimen.default_fivedp).toInt()
            privacyUiConfig.agreeMargin = resources.getDimension(R.dimen.default_fivedp).toInt()
        }

        val warningConfig = PrivacyUiConfig()
        warningConfig.title = policyInfo.title
        warningConfig.text = policyInfo.retentionText
        warningConfig.replaceHolder = policyInfo.replaceHolder
        warningConfig.privacyPolicyText = policyInfo.privacyPolicyText
        warningConfig.userAgreementText = policyInfo.userAgreementText
        warningConfig.privacySummaryText = policyInfo.privacySummaryText

        privacyConfig.privacyUIConfig = privacyUiConfig
        privacyConfig.privacyWarningUIConfig = warningConfig
        privacyConfig.userFromUpdateShow = false
        privacyConfig.forceShow = true
        policyDialog.setConfig(privacyConfig)

        EPermission.checkAndShowPrivacyDialogIfNeed(activity, privacyConfig, object : OnPrivacyCallback {
            // Each link callback opens its policy page only while the activity is still alive.
            override fun onPrivacyPolicyClick() {
                if (!ActivityUtil.isActivityDestroyed(activity)) {
                    showPrivacyPolicy()
                }
            }

            override fun onUserProtocolClick() {
                if (!ActivityUtil.isActivityDestroyed(activity)) {
                    showUserAgreement()
                }
            }

            override fun onTeenagerProtocolClick() {
                if (!ActivityUtil.isActivityDestroyed(activity)) {
                    showYouthProtocol()
                }
            }

            override fun onPrivacySummaryClick() {
                if (!ActivityUtil.isActivityDestroyed(activity)) {
                    showPrivacySummary()
                }
            }

            // Disagreeing closes the activity, and the callback is never called on this path.
            override fun onDisagreeClick() {
                if (ActivityUtil.isActivityDestroyed(activity)) return
                activity.finish()
            }

            override fun onAgreeClick() {
            }

            // Agreement is saved before app components are initialized and the callback runs, so
            // any later showPrivacyDialog call takes the early return. onAgreeClick and onError do
            // nothing, so the callback gets its result only here.
            override fun onPrivacyAndProtocolAgreed() {
                PrivacyStore.setAgreed(true)
                LaunchStats.recordFirstLaunch()
                AppInitializer.initAll(AppContext.getApplication())
                notifyGranted(callback, activity)
            }

            override fun onError() {
            }
        })
    }

    /**
     * Success is reported through onDenied(null), and no list of permissions is passed.
     */
    private fun notifyGranted(callback: PermissionCallback?, activity: FragmentActivity?) {
        callback?.onDenied(null)
    }

    /**
     * Collects all the strings for the policy dialog. The content string is formatted with the
     * account app name in both of its placeholders, then parsed as HTML and flattened to plain
     * text, so any markup is dropped and only the visible text remains. Both link fields are left
     * null.
     */
    private fun buildPolicyInfo(): PolicyInfo {
        val info = PolicyInfo()
        val appContext = AppContext
        info.title = appContext.context.getString(R.string.policy_title)
        info.text = Html.fromHtml(
            appContext.context.getString(
                R.string.policy_content_new,
                UserCenterConfig.appName,
                UserCenterConfig.appName
            )
        ).toString()
        info.replaceHolder = appContext.context.getString(R.string.policy_replace_holder)
        info.privacyPolicyText = appContext.context.getString(R.string.policy_privacy_text)
        info.userAgreementText = appContext.context.getString(R.string.policy_user_agreement_text)
        info.teenagerText = appContext.context.getString(R.string.policy_youth_privacy_text)
        info.privacySummaryText = appContext.context.getString(R.string.policy_summary_text)
        info.privacyPolicyLink = null
        info.userAgreementLink = null
        info.retentionText = appContext.context.getString(R.string.policy_retention_text)
        info.appNameHolder = appContext.context.getString(R.string.policy_appname_holder)
        info.supplementText = appContext.context.getString(R.string.policy_request_permission)
        return info
    }

    /**
     * First step of every request that carries dialog data: it asks EPermission for the current
     * state of the group, and only when onPermissionChecked finds a permission missing does a real
     * request start. A destroyed activity or a null item ends the flow without a callback.
     */
    private fun checkPermissionGroup(
        activity: FragmentActivity?,
        reason: PermissionItem?,
        callback: (Boolean) -> Unit,
        permissionType: Int
    ) {
        if (ActivityUtil.isActivityDestroyed(activity) || reason == null) return
        val checkCallback = IPermissionCheckCallback { allGranted, deniedPermissions ->
            onPermissionChecked(reason, callback, activity, permissionType, allGranted, deniedPermissions)
        }
        val permissions: Array<String> = reason.permissions
        EPermission.checkPermission(activity, checkCallback, *permissions)
    }

    private fun onPermissionChecked(
        reason: PermissionItem,
        callback: (Boolean) -> Unit,
        activity: FragmentActivity?,
        permissionType: Int,
        allGranted: Array<String>?,
        denied: Array<String>?
    ) {
        // Reports true only when every permission in the item appears in the granted array, and a
        // null permission list counts as granted. Example: an item with WRITE_EXTERNAL_STORAGE and
        // READ_EXTERNAL_STORAGE and a granted array holding only WRITE_EXTERNAL_STORAGE gives
        // false, so the request flow starts; a granted array holding both gives true, and no
        // overlay or system prompt appears.
        val itemPermissions: Array<String>? = reason.permissions
        val allGrantedList = allGranted.orEmpty().toList()
        val allGrantedFlag = itemPermissions == null || itemPermissions.all { it in allGrantedList }
        if (allGrantedFlag) {
            callback(true)
        } else {
            requestPermissionGroup(activity, reason, callback, permissionType)
        }
    }

    /**
     * Shows the explanation overlay first, so it is on screen while EPermission asks; the
     * PermissionItem carries the retention and settings dialog data into the request.
     * onPermissionRequested removes the overlay again.
     */
    private fun requestPermissionGroup(
        activity: FragmentActivity?,
        reason: PermissionItem?,
        callback: (Boolean) -> Unit,
        permissionType: Int
    ) {
        if (ActivityUtil.isActivityDestroyed(activity) || reason == null) return
        showPermissionView(activity, permissionType)

        EPermission.requestPermission(activity, { granted, denied, neverAsk ->
            onPermissionRequested(activity, reason, callback, granted, denied, neverAsk)
        }, reason)
    }

    private fun onPermissionRequested(
        activity: FragmentActivity?,
        reason: PermissionItem,
        callback: (Boolean) -> Unit,
        grantedInfos: Array<PermissionItem>?,
        deniedInfos: Array<PermissionItem>?,
        neverAskInfos: Boolean
    ) {
        // The overlay is removed before the callback runs, so a chained request, such as the
        // camera step after storage, puts up its own overlay instead of stacking on the old one.
        removePermissionView(activity)

        // The request fails when a denied entry matches this request's group or single permission
        var flag = true
        // && binds tighter than ||, so an entry matches when its permission array is the same as
        // this item's, or when its single permission is non-empty and equal to this item's. Kotlin
        // == on arrays compares references, so the array branch matches only the very same array
        // instance, not an array with equal contents. A null or empty denied list, or no match at
        // all, reports true.
        if (!deniedInfos.isNullOrEmpty()) {
            for (deniedInfo in deniedInfos) {
                if (deniedInfo.permissions != null && reason.permissions == deniedInfo.permissions ||
                    !TextUtils.isEmpty(deniedInfo.permission) && deniedInfo.permission == reason.permission
                ) {
                    flag = false
                    break
                }
            }
        }
        if (flag) {
            callback(true)
        } else {
            callback(false)
        }
    }

    /**
     * Inflates layout_permission_add into the activity's content FrameLayout at full size and
     * fills in the icon, title and description for the permission type. A type outside the five
     * codes leaves resImg at 0 and shows nothing, and a content view that is not a FrameLayout
     * also shows nothing. Calling this twice adds two overlays, and each removePermissionView call
     * takes away one.
     */
    private fun showPermissionView(activity: FragmentActivity?, permissionType: Int) {
        if (ActivityUtil.isActivityDestroyed(activity)) return

        val window = activity?.window ?: return
        val decorView = window.decorView ?: return
        var resImg = 0
        var contentTitle: String? = null
        var contentInfo: String? = null

        when (permissionType) {
            TYPE_STORAGE -> {
                resImg = R.drawable.pms_icon_storage
                contentTitle = "我们将申请存储权限"
                contentInfo = "对您已经进行操作过的文件进行保存，方便您后续的结果回看，且能够让您保存文件至相册"
            }

            TYPE_CAMERA -> {
                resImg = R.drawable.pms_icon_camera
                contentTitle = "我们将申请相机权限"
                contentInfo = "您将使用相机对文件进行拍摄，以达成您需要的功能目的"
            }

            TYPE_PHONE -> {
                resImg = R.drawable.pms_icon_phone
                contentTitle = "我们将申请设备权限"
                contentInfo = "对您的设备进行确认，以确认您的会员身份信息"
            }

            TYPE_LOCATION -> {
                resImg = R.drawable.pms_icon_location
                contentTitle = "我们将申请定位权限"
                contentInfo = "为了能精准定位您的位置"
            }

            TYPE_AUDIO -> {
                resImg = R.drawable.pms_icon_audio
                contentTitle = "我们将申请麦克风权限"
                contentInfo = "需要开放麦克风权限，更好的提供录音等功能服务"
            }
        }

        if (resImg == 0 || contentTitle == null || contentInfo == null) return

        // Uses the same content-view lookup as removePermissionView, so both act on the same
        // container.
        val container = decorView.findViewById<View>(android.R.id.content)
        if (container !is FrameLayout) return

        val view = LayoutInflater.from(activity)
            .inflate(R.layout.layout_permission_add, container, false)
        val iconView = view.findViewById<ImageView>(R.id.iv_add)
        val titleView = view.findViewById<TextView>(R.id.tv_title)
        val descView = view.findViewById<TextView>(R.id.tv_desc)

        iconView.setImageResource(resImg)
        titleView.text = contentTitle
        descView.text = contentInfo

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Removes the first view with id fl_permission_add_view under the content view, so the
     * inflated overlay layout must carry that id for removal to work. When nothing is showing this
     * does nothing, which is why both the retention dialog buttons and onPermissionRequested can
     * call it.
     */
    private fun removePermissionView(activity: FragmentActivity?) {
        if (ActivityUtil.isActivityDestroyed(activity)) return

        val window = activity?.window ?: return
        val decorView = window.decorView ?: return
        val container = decorView.findViewById<View>(android.R.id.content)
        if (container !is FrameLayout) return

        val targetView = container.findViewById<View>(R.id.fl_permission_add_view) ?: return
        container.removeView(targetView)
    }

    /**
     * These open the policy pages in an in-app web page. The URL comes from PolicyUrls and
     * the title from the given string resource.
     */
    fun showPrivacyPolicy() {
        NavHelper.openWebPage(PolicyUrls.getPrivacyPolicyUrl(), R.string.str_user_secret)
    }

    fun showPrivacySummary() {
        NavHelper.openWebPage(PolicyUrls.getPrivacySummaryUrl(), R.string.str_summary_secret)
    }

    fun showUserAgreement() {
        NavHelper.openWebPage(PolicyUrls.getUserAgreementUrl(), R.string.str_user_agree)
    }

    fun showYouthProtocol() {
        NavHelper.openWebPage(PolicyUrls.getYouthProtocolUrl(), R.string.str_youth_user_secret)
    }
}
