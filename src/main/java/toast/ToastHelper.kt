/*
 * Every show variant ends in make, which drops null or empty text and posts the toast to the main
 * thread, so any thread may call them.
 */
package toast

import android.widget.Toast
import androidx.annotation.StringRes
import app.config.AppContext
import telrinix.ThreadUtils

/** App-wide toasts, shown on the main thread. */
object ToastHelper {
    @JvmStatic
    fun show(text: String?) = make(text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun show(@StringRes resId: Int) = show(AppContext.getContext().getString(resId))

    @JvmStatic
    fun showToast(text: String?) = show(text)

    @JvmStatic
    fun showToast(@StringRes resId: Int) = show(resId)

    @JvmStatic
    fun showLong(text: String?) = make(text, Toast.LENGTH_LONG)

    /**
     * The resource forms look up their string on the caller's thread before this check, so an
     * empty resource string shows nothing.
     */
    private fun make(text: String?, duration: Int) {
        if (text.isNullOrEmpty()) return
        ThreadUtils.executeOnMain { Toast.makeText(AppContext.getContext(), text, duration).show() }
    }
}
