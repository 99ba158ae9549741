/*
 * Shows a bottom-anchored dialog with a date picker and returns the chosen value to a callback as
 * epoch milliseconds. Each constructor sets up the window and content when the object is built.
 * The picker range and the button listeners are set in show(), just before the dialog appears. The
 * picker's change listener keeps selectedMillis current. The complete button passes that value to
 * onComplete and then dismisses. The close button, back press and outside taps all dismiss without
 * calling back.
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
import com.lib.base.util.ktx.dismissDialog
import com.loper7.date_time_picker.DateTimePicker
import com.syderia.camera.R
import obdemex.BaseDialog
import utils.ClickUtils as ClickThrottle
import dravetra.DensityUtils
import java.util.Calendar

class DatePickDialog : BaseDialog, View.OnClickListener {

    companion object {
        /**
         * Builds, wires and shows the dialog in one call, so the instance returned is already
         * visible.
         */
        fun showDialog(context: Activity, onComplete: (millis: Long) -> Unit): DatePickDialog {
            val dialog = DatePickDialog(context)
            dialog.onComplete = onComplete
            dialog.show()
            return dialog
        }
    }

    private val ivClose: ImageView by bindView(R.id.iv_close)
    private val tvComplete: TextView by bindView(R.id.tv_complete)
    private var onComplete: ((millis: Long) -> Unit)? = null
    private val dateTimePicker: DateTimePicker by bindView(R.id.dtp)

    // 由选择器回调更新，点击完成时回传
    private var selectedMillis: Long = System.currentTimeMillis()

    /**
     * Delegates to the themed constructor, so the common dialog style applies and setupWindow runs
     * exactly once.
     */
    constructor(context: Context) : this(context, R.style.Dialog_Common)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        setupWindow()
    }

    constructor(context: Context, cancelable: Boolean) : this(context, cancelable, null)

    constructor(
        context: Context, cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
        setupWindow()
    }

    override fun onClick(v: View?) {
        // Clicks inside the throttle window are dropped, so a quick double tap cannot invoke
        // onComplete twice.
        if (ClickThrottle.isFastClick()) return

        when (v?.id) {
            R.id.iv_close -> {
                dismissDialog()
            }

            R.id.tv_complete -> {
                // Reports the last value the picker pushed; if the user never scrolled, this is
                // the current time from when the dialog object was created.
                onComplete?.invoke(selectedMillis)
                dismissDialog()
            }
        }
    }

    override fun show() {
        // setupPicker runs on every show, so showing the same instance again starts the picker at
        // the last selected value rather than at now.
        setupPicker()
        super.show()
    }

    private fun setupPicker() {
        ivClose.setOnClickListener(this)
        tvComplete.setOnClickListener(this)
        val types = intArrayOf(0, 1, 2)
        dateTimePicker.setDisplayType(types)
        dateTimePicker.setLabelText("年", "月", "日")
        dateTimePicker.setDefaultMillisecond(selectedMillis)

        // Calendar months are zero-based, so 0 is January and 11 is December. set() does not touch
        // the millisecond field, so both bounds keep the current instant's milliseconds. Both
        // bounds use the default time zone.
        val calendar = Calendar.getInstance()
        calendar.set(1999, 0, 1, 0, 0, 0)
        val minMillis = calendar.timeInMillis

        // The same calendar is reused, which is only correct because minMillis has already been
        // read.
        calendar.set(2099, 11, 31, 0, 0, 0)
        val maxMillis = calendar.timeInMillis
        dateTimePicker.setMinMillisecond(minMillis)
        dateTimePicker.setMaxMillisecond(maxMillis)
        // After construction, this listener is the only code that writes selectedMillis.
        dateTimePicker.setOnDateTimeChangedListener { millis ->
            selectedMillis = millis
        }
    }

    private fun setupWindow() {
        val window = window
        // If there is no window yet, only gravity, animation and background are skipped; the
        // content is still set below.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.dialog_anim_bottom)
            window.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.shape_white_bg_top_r19
                )
            )
        }
        // Inflated with no parent, so the layout root's own size params are dropped and the
        // explicit params below decide the size: full screen width, height wrapping content.
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_date_pick, null, false)
        setContentView(
            contentView,
            ViewGroup.LayoutParams(DensityUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        // Cancelling this way dismisses just like the close button and never calls onComplete.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }
}
