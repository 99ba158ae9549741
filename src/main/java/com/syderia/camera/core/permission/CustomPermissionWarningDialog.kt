/*
 * Builds a permission warning dialog on the SDK's AbstractPmsDialog, using its own layout and
 * giving its positive and negative buttons to the base class through getPositiveView and
 * getNegativeView. initViews looks up the views, then updateViews copies the title, content, icon
 * and positive label from the stored WarningDialogConfig. setWarningData only stores the config,
 * and the views change only when updateViews runs. Null or empty config fields leave the layout's
 * default values.
 */
package com.syderia.camera.core.permission

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.mobile2345.permissionsdk.ui.dialog.AbstractPmsDialog
import com.syderia.camera.R

import uiconfig.WarningDialogData as WarningDialogConfig

/**
 * 自定义权限警告弹窗
 */
class CustomPermissionWarningDialog : AbstractPmsDialog() {

    private var titleView: TextView? = null
    private var warningContentView: TextView? = null
    private var backgroundView: ImageView? = null
    private var positiveButton: TextView? = null
    private var negativeButton: TextView? = null
    /**
     * Stays null until setWarningData is called, and while it is null updateViews does nothing.
     */
    private var warningData: WarningDialogConfig? = null

    // 弹窗布局
    override fun getLayoutId(): Int {
        return R.layout.layout_custom_permission_warning_dialog
    }

    // 视图创建后绑定控件
    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        titleView = rootView.findViewById(R.id.pms_title_tv)
        warningContentView = rootView.findViewById(R.id.pms_warning_content_tv)
        positiveButton = rootView.findViewById(R.id.pms_runtime_warning_positive_btn)
        negativeButton = rootView.findViewById(R.id.pms_runtime_warning_negative_btn)
        backgroundView = rootView.findViewById(R.id.pms_warning_bg_iv)
        // Applies any config that was stored before the views were created.
        updateViews()
    }

    // 确认按钮
    override fun getPositiveView(): View? {
        // Returns null until initViews has run.
        return positiveButton
    }

    // 取消按钮
    override fun getNegativeView(): View? {
        return negativeButton
    }

    fun setWarningData(warningData: WarningDialogConfig?) {
        this.warningData = warningData
    }

    /**
     * Before initViews every view field is null, so the safe calls skip all updates and the config
     * has to be applied again later.
     */
    fun updateViews() {
        val warningDialogConfig = warningData ?: return
        val title = warningDialogConfig.title
        if (!title.isNullOrEmpty()) {
            titleView?.text = title
        }
        val content = warningDialogConfig.content
        if (!content.isNullOrEmpty()) {
            warningContentView?.text = content
        }
        val icon = warningDialogConfig.iconDrawable
        if (icon != null) {
            backgroundView?.setImageDrawable(icon)
        }
        // Only the positive label can be changed, and the negative button keeps its layout text.
        val buttonWord = warningDialogConfig.positiveText
        if (!buttonWord.isNullOrEmpty()) {
            positiveButton?.text = buttonWord
        }
    }
}
