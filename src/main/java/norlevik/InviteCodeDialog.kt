/*
 * Shows a bottom-sheet dialog where the user types an invite code and sends it to the server
 * through bindInviteCode. The companion open method stores the completion callback and shows the
 * dialog. Each show clears the field and attaches the click listener. The complete button checks
 * the input, shows a loading overlay and waits for the callback: on failure the overlay is hidden
 * and a toast appears; on success the caller's callback runs and the dialog is dismissed.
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
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.dismissDialog
import com.lib.base.util.ktx.textOrEmpty as textOf
import com.lib.remote.RequestCallback
import com.syderia.camera.R
import obdemex.BaseDialog
import toast.ToastHelper
import app.remote.api.bindInviteCode
import utils.ClickUtils as ClickThrottle
import dravetra.DensityUtils as DimenUtil

@SuppressLint("NonConstantResourceId")
class InviteCodeDialog : BaseDialog, View.OnClickListener {

    /**
     * Set only by open before show, and called only after the server reports success.
     */
    private var onComplete: (() -> Unit)? = null

    /**
     * This overlay is visible while the bind request is running. It has a click listener so that
     * taps on it reach onClick and stop there.
     */
    private val flLoading by bindView<View>(com.lib.base.R.id.fl_loading)

    private val tvComplete by bindView<TextView>(R.id.tv_complete)

    private val etInviteCode by bindView<EditText>(R.id.et_invite_code)

    constructor(context: Context) : this(context, R.style.Dialog_Common)

    /**
     * Every constructor ends in initWindow, so the window style and content view exist before show
     * binds any view.
     */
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
        // Repeated taps in quick succession return early, so a double tap on complete sends only
        // one bind request.
        if (ClickThrottle.isFastClick()) return

        when (v?.id) {
            com.lib.base.R.id.fl_loading -> {
                // swallow clicks on the loading overlay
            }

            R.id.tv_complete -> {
                submitInviteCode()
            }
        }
    }

    override fun show() {
        // The views are reset before super.show on every show, so a dialog that is shown again
        // opens with an empty field.
        initViews()
        super.show()
    }

    private fun initWindow() {
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.dialog_anim_bottom) // 添加动画
            it.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_white_bg_top_r12))
            // Clearing this flag lets the dialog window work with the input method. With the
            // always-visible soft input mode, this makes the keyboard open for the code field.
            it.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        // The content fills the screen width and is only as tall as it needs to be, and the bottom
        // gravity above holds it at the bottom.
        setContentView(
            LayoutInflater.from(context).inflate(R.layout.dialog_invite_code, null, false),
            ViewGroup.LayoutParams(DimenUtil.screenWidth(), WindowManager.LayoutParams.WRAP_CONTENT)
        )
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    private fun initViews() {
        etInviteCode.setText("")
        etInviteCode.requestFocus()
        flLoading.setOnClickListener(this)
        tvComplete.setOnClickListener(this)
    }

    private fun submitInviteCode() {
        val code = etInviteCode.textOf()
        // Input that is null, empty or only whitespace, such as three spaces, stops here with a
        // toast and sends no request.
        if (code == null || code.isBlank()) {
            ToastHelper.showToast("请填写邀请码")
            return
        }
        flLoading.visibility = View.VISIBLE
        bindInviteCode(code, object : RequestCallback<Boolean> {
            // The overlay is hidden so the user can edit the code and try again. The server
            // message is shown if there is one, otherwise a fixed fallback text.
            override fun onFail(code: Int, msg: String?) {
                flLoading.visibility = View.GONE
                ToastHelper.showToast(msg ?: "绑定邀请码失败")
            }

            // The overlay stays visible; the callback runs first, then the dialog closes. The
            // Boolean payload is not checked.
            override fun onSuccess(data: Boolean?) {
                onComplete?.invoke()
                dismissDialog(this@InviteCodeDialog)
            }
        })
    }

    companion object {
        /**
         * The returned dialog is already showing.
         */
        fun open(activity: Activity, onComplete: () -> Unit): InviteCodeDialog {
            val dialog = InviteCodeDialog(activity)
            dialog.onComplete = onComplete
            dialog.show()
            return dialog
        }
    }

}
