/*
 * Shows a centered, non-cancelable dialog that inflates the dialog_camera_permission layout with a
 * negative and a positive button. showDialog stores the onAction callback and calls show, which
 * attaches the click listener to both buttons before displaying. Both constructor paths run
 * configureWindow first, so the content view exists before the bound buttons are used. The
 * positive button runs onAction and then dismisses; the negative button only dismisses.
 */
package norlevik

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.dismissDialog as closeDialog
import com.syderia.camera.R
import obdemex.BaseDialog
import utils.ClickUtils as ClickGuard
import dravetra.DensityUtils

class PermissionDialog : BaseDialog, View.OnClickListener {

    companion object {
        /**
         * onAction is set before show so the positive button can find it; if it stays null, the
         * positive button just dismisses.
         */
        fun showDialog(context: Activity, onAction: () -> Unit): PermissionDialog {
            return PermissionDialog(context).also {
                it.onAction = onAction
                it.show()
            }
        }
    }

    constructor(context: Context) : this(
        context, R.style.Dialog_Common
    )

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        configureWindow()
    }

    constructor(context: Context, cancelable: Boolean) : this(context, cancelable, null)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(
        context, cancelable, cancelListener
    ) {
        configureWindow()
    }

    private val tvNegativeButton: TextView by bindView(R.id.tv_negative_button)
    private val tvPositiveButton: TextView by bindView(R.id.tv_positive_button)

    private var onAction: (() -> Unit)? = null

    override fun onClick(v: View?) {
        // Clicks are dropped whenever ClickGuard.isFastClick() returns true.
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            R.id.tv_negative_button -> closeDialog(this)

            R.id.tv_positive_button -> {
                onAction?.invoke()
                closeDialog(this)
            }
        }
    }

    override fun show() {
        bindListeners()
        super.show()
    }


    private fun bindListeners() {
        tvNegativeButton.setOnClickListener(this)
        tvPositiveButton.setOnClickListener(this)
    }


    private fun configureWindow() {
        window?.run {
            val params = this
            params.setGravity(Gravity.CENTER)
            setBackgroundDrawable(
                ContextCompat.getDrawable(this@PermissionDialog.context, R.drawable.shape_white_bg_r8)
            )
        }
        // Width is the screen width minus DensityUtils.dp(60), which leaves the dialog narrower
        // than the screen; height wraps the layout.
        setContentView(
            LayoutInflater.from(context).inflate(R.layout.dialog_camera_permission, null, false), ViewGroup.LayoutParams(
                DensityUtils.screenWidth() - DensityUtils.dp(60), ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        // With both set to false, back presses and outside touches leave the dialog open, so only
        // the two buttons close it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
