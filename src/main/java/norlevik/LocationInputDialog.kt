/*
 * Shows a bottom-sheet dialog for editing a longitude and latitude pair as text. The companion
 * open method stores the starting values and the callback before show. On each show, initViews
 * copies those values into the fields. Reset restores the starting values. Complete passes the
 * current text of both fields to the callback and closes the dialog. Close dismisses the dialog
 * without calling the callback.
 */
package norlevik

import android.annotation.SuppressLint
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
import com.lib.base.util.ktx.dismissDialog
import com.lib.base.util.ktx.textOrEmpty as textOf
import com.syderia.camera.R
import obdemex.BaseDialog
import utils.ClickUtils as ClickThrottle
import dravetra.DensityUtils as DimenUtil

@SuppressLint("NonConstantResourceId")
class LocationInputDialog : BaseDialog, View.OnClickListener {

    /**
     * Receives the longitude text first and the latitude text second.
     */
    private var onComplete: ((String, String) -> Unit)? = null

    private val ivClose by bindView<ImageView>(com.lib.account.R.id.iv_close)
    private val tvReset by bindView<TextView>(R.id.tv_reset)
    private val tvComplete by bindView<TextView>(R.id.tv_complete)
    private val etLongitude by bindView<EditText>(R.id.et_longitude)
    private val etLatitude by bindView<EditText>(R.id.et_latitude)

    /**
     * These hold the starting values passed to open. Editing the fields never changes them, so
     * reset can always bring them back.
     */
    private var longitude = ""
    private var latitude = ""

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

    override fun onClick(v: View?) {
        // Quick repeated taps are ignored, so a double tap on complete calls the callback only
        // once.
        if (ClickThrottle.isFastClick()) return

        when (v?.id) {
            com.lib.account.R.id.iv_close -> {
                dismissDialog(this@LocationInputDialog)
            }

            R.id.tv_reset -> {
                // Example: the dialog opens with 10.5 and 59.9 and the user types 11 and 60. Reset
                // puts 10.5 and 59.9 back into the fields.
                etLongitude.setText(longitude)
                etLatitude.setText(latitude)
            }

            R.id.tv_complete -> {
                // The text is passed through without checking or parsing it as a number.
                onComplete?.invoke(etLongitude.textOf(), etLatitude.textOf())
                dismissDialog(this@LocationInputDialog)
            }
        }
    }

    override fun show() {
        // The starting values are copied into the fields before the window appears, on every show.
        initViews()
        super.show()
    }

    private fun initWindow() {
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.dialog_anim_bottom) // 添加动画
            it.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_white_bg_top_r19))
            it.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Together with clearing the flag above, this makes the keyboard open as soon as the
            // dialog appears.
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        setContentView(
            LayoutInflater.from(context).inflate(R.layout.dialog_long_lat_input, null, false),
            ViewGroup.LayoutParams(DimenUtil.screenWidth(), WindowManager.LayoutParams.WRAP_CONTENT)
        )
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    private fun initViews() {
        etLongitude.setText(longitude)
        etLatitude.setText(latitude)
        // The latitude field gets focus, not the longitude field that comes first in the callback.
        etLatitude.requestFocus()
        ivClose.setOnClickListener(this)
        tvComplete.setOnClickListener(this)
        tvReset.setOnClickListener(this)
    }

    companion object {
        fun open(
            context: Activity,
            longitude: String,
            latitude: String,
            onComplete: (String, String) -> Unit
        ): LocationInputDialog {
            var dialog = LocationInputDialog(context)
            // These must be set before show, because show copies them into the fields. If they
            // were set after show, the fields would stay unchanged until the next show.
            dialog.longitude = longitude
            dialog.latitude = latitude
            dialog.onComplete = onComplete
            dialog.show()
            return dialog
        }
    }

}
