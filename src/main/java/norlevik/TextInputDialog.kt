/*
 * Shows a full-width bottom sheet with a title and an editable text field, and passes the edited
 * text back through a caller-supplied callback. The constructors set up the window for the
 * keyboard and inflate the layout. create fills in title, text and onComplete, and show then
 * copies them into the views and binds the buttons just before the window appears. Tapping
 * complete passes the field's current text to onComplete. Close, back and an outside touch all
 * dismiss the dialog without calling it.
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
import obdemex.BaseDialog
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.tryDismiss as safeDismiss
import com.lib.base.util.ktx.textOrEmpty as textString
import com.syderia.camera.R
import dravetra.DensityUtils
import utils.ClickUtils as FastClickUtils

class TextInputDialog : BaseDialog, View.OnClickListener {
    companion object {
        fun create(
            context: Activity,
            title: String,
            text: String,
            onComplete: (String) -> Unit
        ): TextInputDialog {
            val dialog = TextInputDialog(context)
            dialog.title = title
            dialog.text = text
            dialog.onComplete = onComplete
            dialog.show()
            return dialog
        }
    }

    /**
     * These fields hold only the initial values. Edits stay in inputView and are never written
     * back, so a later show resets the field to text.
     */
    var title = ""
    var text = ""
    var onComplete: ((String) -> Unit)? = null

    val tvTitleView: TextView by bindView(R.id.tv_title)
    val closeView: ImageView by bindView(com.lib.account.R.id.iv_close)
    val completeView: TextView by bindView(R.id.tv_complete)
    val inputView: EditText by bindView(com.lib.account.R.id.et_input)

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
        updateViews()
        super.show()
    }

    fun initWindow() {
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.dialog_anim_bottom)
            window.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.shape_white_bg_top_r19
                )
            )
            // Clearing this flag lets the focusable dialog window work with the input method. The
            // always-visible soft input state asks for the keyboard to open when the window gains
            // focus.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }

        setContentView(
            LayoutInflater.from(context).inflate(R.layout.dialog_text_input, null, false),
            ViewGroup.LayoutParams(
                DensityUtils.getScreenWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        // This dialog can be cancelled with the back key or an outside tap, and cancelling this
        // way skips onComplete.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    fun updateViews() {
        tvTitleView.text = title
        inputView.setText(text)
        // Focus moves to the field before the window shows, so the keyboard opened by the soft
        // input mode types into it.
        inputView.requestFocus()
        closeView.setOnClickListener(this)
        completeView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (FastClickUtils.isFastClick()) return

        when (v?.id) {
            com.lib.account.R.id.iv_close -> {
                safeDismiss()
            }
            R.id.tv_complete -> {
                // The callback receives the text as it is at the moment of the tap, before the
                // dialog is dismissed. If onComplete is null, the tap only closes the dialog.
                onComplete?.invoke(inputView.textString())
                safeDismiss()
            }
        }
    }
}
