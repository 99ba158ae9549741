/*
 * Shows a bottom dialog whose picker covers only the hours and minutes of the current day and
 * reports the chosen time in epoch milliseconds. Every constructor ends in initWindow, which
 * styles the window and sets the content view before show is ever called. show first runs
 * setupPicker, which wires the two buttons, seeds the picker from selectedMillis and keeps that
 * field updated on each change. The complete button passes the latest value to onComplete and
 * closes the dialog.
 */
package com.syderia.camera.core.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.dismissDialog as dismissSafely
import com.loper7.date_time_picker.DateTimePicker
import com.syderia.camera.R
import obdemex.BaseDialog
import utils.ClickUtils as ClickGuard
import dravetra.DensityUtils
import java.util.Calendar

/**
 * 时间选择弹窗，提供时/分选择与回调
 * 继承 BaseDialog 实现对话框样式
 */
class TimePickDialog : BaseDialog, View.OnClickListener {
    /**
     * Delegates to the themed constructor, so initWindow runs once through it.
     */
    constructor(context: Context) : this(context, R.style.Dialog_Common)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initWindow()
    }

    /**
     * Reaches initWindow through the three-argument constructor, with no cancel listener.
     */
    constructor(context: Context, cancelable: Boolean) : this(context, cancelable, null)

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
        initWindow()
    }

    private val ivClose: ImageView by bindView(R.id.iv_close)
    private val tvComplete: TextView by bindView(R.id.tv_complete)
    private val dateTimePicker: DateTimePicker by bindView(R.id.dtp)
    /**
     * Starts as the construction time and changes only through picker updates, so pressing
     * complete without touching the picker returns that first moment.
     */
    private var selectedMillis: Long = System.currentTimeMillis()
    private var onComplete: ((Long) -> Unit)? = null

    companion object Launcher {

        /**
         * 显示时间选择弹窗。
         */
        fun showDialog(context: Activity, onComplete: (milis: Long) -> Unit): TimePickDialog {
            val dialog = TimePickDialog(context)
            dialog.onComplete = onComplete
            dialog.show()
            return dialog
        }

    }

    /**
     * setupPicker runs on every show, before the dialog appears, so the listeners and range are
     * set again and the picker reopens at the last picked time.
     */
    override fun show() {
        setupPicker()
        super.show()
    }

    override fun onClick(v: View?) {
        // Taps that ClickGuard reports as fast are ignored before any action runs.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            // Closing dismisses without calling onComplete.
            R.id.iv_close -> {
                dismissSafely(this)
            }

            R.id.tv_complete -> {
                onComplete?.invoke(selectedMillis)
                dismissSafely(this)
            }

        }
    }

    /**
     * 初始化选择器参数并绑定变更监听。
     */
    private fun setupPicker() {
        ivClose.setOnClickListener(this)
        tvComplete.setOnClickListener(this)
        // 仅展示时/分选择，并设置中文单位
        dateTimePicker.setDisplayType(intArrayOf(3, 4))
        dateTimePicker.setLabelText(hour = "时", min = "分")
        // 设置默认时间并限制选择范围
        dateTimePicker.setDefaultMillisecond(selectedMillis)
        // The day's bounds come from the current time: AM with HOUR 0 gives 00:00:00, and PM with
        // HOUR 11 gives 23:59:59. Milliseconds are not reset, so at 14:37:12.345 the range is
        // 00:00:00.345 to 23:59:59.345.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.set(Calendar.AM_PM, Calendar.AM)
        calendar.set(Calendar.HOUR, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        val beginTimeMills = calendar.timeInMillis
        calendar.set(Calendar.AM_PM, Calendar.PM)
        calendar.set(Calendar.HOUR, 11)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        val endTimeMills = calendar.timeInMillis
        dateTimePicker.setMinMillisecond(beginTimeMills)
        dateTimePicker.setMaxMillisecond(endTimeMills)

        // 记录用户选择的时间
        dateTimePicker.setOnDateTimeChangedListener { timeMillis -> this@TimePickDialog.selectedMillis = timeMillis }
    }

    /**
     * 配置 Dialog 窗口样式（底部弹出、动画）。
     */
    private fun initWindow() {
        window?.run {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.dialog_anim_bottom)
            setBackgroundDrawable(
                ContextCompat.getDrawable(this@TimePickDialog.context, R.drawable.shape_white_bg_top_r19)
            )
        }
        // The content spans the screen width and wraps its height.
        setContentView(
            LayoutInflater.from(context).inflate(R.layout.dialog_time_pick, null, false),
            ViewGroup.LayoutParams(DensityUtils.screenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        // Together with the next call, this lets back presses and taps outside the dialog close
        // it.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }
}
