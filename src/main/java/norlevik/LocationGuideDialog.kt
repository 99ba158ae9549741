/*
 * Shows a centered prompt that cannot be cancelled, with a negative and a positive button, and
 * runs a caller-supplied action only when the positive button is tapped. The constructors inflate
 * the layout and block dismissal by the back key and by outside touches. create stores the action
 * and calls show. show attaches the button listeners just before the window appears.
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
import obdemex.BaseDialog
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.tryDismiss as safeDismiss
import com.syderia.camera.R
import utils.ClickUtils as FastClickUtils

/**
 * guide dialog
 */
class LocationGuideDialog : BaseDialog, View.OnClickListener {
    companion object {
        /**
         * The action is stored before show, so it is already set when the listeners are bound and
         * any button can be tapped.
         */
        fun create(
            context: Activity,
            onAction: () -> Unit
        ): LocationGuideDialog {
            val dialog = LocationGuideDialog(context)
            dialog.onPositive = onAction
            dialog.show()
            return dialog
        }
    }

    var onPositive: (() -> Unit)? = null

    val negativeButtonView: TextView by bindView(R.id.tv_negative_button)
    val positiveButtonView: TextView by bindView(R.id.tv_positive_button)

    constructor(context: Context) : this(context, R.style.Dialog_Common)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initWindow()
    }

    constructor(context: Context, cancelable: Boolean) : this(context, cancelable, null)

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
        initWindow()
    }

    override fun show() {
        bindClicks()
        super.show()
    }

    /**
     * Runs on every show. Setting the same listener again replaces the earlier one, so repeated
     * shows do not stack handlers.
     */
    fun bindClicks() {
        negativeButtonView.setOnClickListener(this)
        positiveButtonView.setOnClickListener(this)
    }

    fun initWindow() {
        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    context,
                    com.lib.base.R.drawable.transparent
                )
            )
        }

        setContentView(
            LayoutInflater.from(context).inflate(R.layout.dialog_location_guide, null, false),
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        // With both cancel paths turned off, the two buttons are the only way shown here to close
        // the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onClick(v: View?) {
        // Ignores taps that isFastClick flags, so a rapid second tap on the positive button is
        // dropped instead of running onPositive again.
        if (FastClickUtils.isFastClick()) return

        when (v?.id) {
            R.id.tv_negative_button -> {
                safeDismiss()
            }
            R.id.tv_positive_button -> {
                // The action runs before the dismissal. If onPositive is null, the tap only closes
                // the dialog.
                onPositive?.invoke()
                safeDismiss()
            }
        }
    }
}
