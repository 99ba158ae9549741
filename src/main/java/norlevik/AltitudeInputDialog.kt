/*
 * Shows a bottom-anchored dialog where the user edits an altitude string and confirms it.
 * showDialog builds the dialog, stores the starting altitude and the completion callback, then
 * calls show, which fills the EditText and wires the three click targets before displaying. Each
 * constructor path runs configureWindow, so the window styling and content view exist before any
 * bound view is touched. Complete hands the edited text to onComplete and dismisses, reset puts
 * back the starting value, and close dismisses without calling back.
 */
package norlevik

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.dismissDialog as closeDialog
import com.lib.base.util.ktx.textOrEmpty as textOf
import com.syderia.camera.R
import obdemex.BaseDialog
import utils.ClickUtils as ClickGuard
import dravetra.DensityUtils

class AltitudeInputDialog : BaseDialog, View.OnClickListener {

    companion object {
        /**
         * altitude and onComplete must be set before show(), because show copies altitude into the
         * field at that moment.
         */
        fun showDialog(context: Activity, altitude: String, onComplete: ((String) -> Unit)): AltitudeInputDialog {
            return AltitudeInputDialog(context).also {
                it.altitude = altitude
                it.onComplete = onComplete
                it.show()
            }
        }
    }

    constructor(context: Context) : this(context, R.style.Dialog_Common)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        configureWindow()
    }

    constructor(context: Context, cancelable: Boolean) : this(context, cancelable, null)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(
        context,
        cancelable,
        cancelListener
    ) {
        configureWindow()
    }

    /**
     * These views come from the layout set in configureWindow; the close icon's id comes from the
     * account library's R class, not the app's.
     */
    private val ivClose: ImageView by bindView(com.lib.account.R.id.iv_close)
    private val tvReset: TextView by bindView(R.id.tv_reset)
    private val tvComplete: TextView by bindView(R.id.tv_complete)
    private val etAltitude: EditText by bindView(R.id.et_altitude)


    private var altitude: String = ""
    private var onComplete: ((String) -> Unit)? = null


    override fun onClick(v: View?) {
        // Any click is ignored while ClickGuard.isFastClick() returns true, so none of the
        // branches below runs.
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            com.lib.account.R.id.iv_close -> closeDialog(this)
            R.id.tv_complete -> {
                onComplete?.invoke(etAltitude.textOf())
                closeDialog(this)
            }

            R.id.tv_reset -> {
                // Discards the user's edits by restoring the value given to showDialog; the dialog
                // stays open.
                etAltitude.setText(altitude)
            }
        }
    }

    override fun show() {
        setupViews()
        super.show()
    }

    private fun setupViews() {
        etAltitude.setText(altitude)
        etAltitude.requestFocus()
        ivClose.setOnClickListener(this)
        tvComplete.setOnClickListener(this)
        tvReset.setOnClickListener(this)
    }


    private fun configureWindow() {
        window?.run {
            val params = this
            params.setGravity(Gravity.BOTTOM)
            params.setWindowAnimations(R.style.dialog_anim_bottom)
            setBackgroundDrawable(
                ContextCompat.getDrawable(this@AltitudeInputDialog.context, R.drawable.shape_white_bg_top_r19)
            )
            // Clearing FLAG_ALT_FOCUSABLE_IM and forcing the soft input visible let the keyboard
            // appear for etAltitude, which setupViews focuses.
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        setContentView(
            LayoutInflater.from(context).inflate(R.layout.dialog_altitude_input, null, false),
            ViewGroup.LayoutParams(DensityUtils.screenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        // A back press or a touch outside dismisses the dialog without calling onComplete.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }
}
