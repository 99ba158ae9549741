/*
 * Copies plain text to the system clipboard under the label "text", with null copied as empty. It
 * leans on ToastHelper skipping a null or empty message.
 */
package util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import toast.ToastHelper

object ClipboardUtil {
    /** Copies [text] and toasts [toastMsg] when given; false when there is no clipboard. */
    @JvmStatic
    fun copy(context: Context, text: String?, toastMsg: String?): Boolean {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return false
        cm.setPrimaryClip(ClipData.newPlainText("text", text.orEmpty()))
        ToastHelper.show(toastMsg)
        return true
    }
}
