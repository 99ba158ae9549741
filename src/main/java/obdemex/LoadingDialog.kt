/*
 * Builds a modal loading dialog that inflates a wrap-content loading layout and cannot be
 * dismissed by the back key or by an outside touch. Each constructor ends in setupView, so the
 * non-cancelable settings override any cancelable flag passed to the parent. The companion show
 * method creates and shows the dialog on a live activity, and returns null when that activity is
 * destroyed.
 */
package obdemex

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup

import com.lib.base.R

import kotlin.jvm.JvmStatic

/**
 * 加载提示Dialog对话框
 *
 * 不可通过返回键或触摸外部取消
 * @see LoadingDialogLauncher
 */
class LoadingDialog : BaseDialog {
    /** 使用默认的加载样式  */
    constructor(context: Context) : this(context, R.style.Dialog_Loading)
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        setupView()
    }

    /**
     * cancelable 传给父类，随后 setupView 会将对话框设为不可取消
     * cancelListener 取消监听器
     */
    constructor(context: Context, cancelable: Boolean) : this(context, cancelable, null)
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {
        setupView()
    }

    fun setupView(){
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
        setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Runs after the parent constructor, so a cancelable value of true passed in is overridden
        // here.
        setCancelable(false) // 禁止返回按钮取消
        setCanceledOnTouchOutside(false) // 触摸禁止返回事件
    }

    /**
     * 对话框启动器
     */
    companion object LoadingDialogLauncher {
        /** 启动LoadingDialog提示框 */
        @JvmStatic
        fun show(activity: Activity): LoadingDialog? {
            // Callers must null-check the result, since no dialog is created for a destroyed
            // activity.
            if (activity.isDestroyed) return null
            // Dialog宿主Activity已经销毁，
            // 那么不显示任何对话框
            val loadingDialog = LoadingDialog(activity)
            loadingDialog.show()
            return loadingDialog
        }
    }
}
