/*
 * Small extensions: dialog dismissal that returns a Boolean instead of throwing, a fragment-scoped
 * ViewModel lookup, and finishing an activity with a fade.
 */
package com.lib.base.util.ktx

import android.app.Activity
import android.app.Dialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/** Dismisses this dialog, swallowing errors (see tryDismiss). */
@JvmName("dismissDialogExt")
fun Dialog.dismissDialog(): Boolean = tryDismiss()

/** Dismisses [dialog] when not null, swallowing errors. */
fun dismissDialog(dialog: Dialog?): Boolean = dialog?.tryDismiss() ?: false

/** The fragment's own ViewModel of type [T], created on first use. */
inline fun <reified T : ViewModel> Fragment.fragmentViewModel(): Lazy<T> = viewModel(T::class.java)

/** Finishes the activity (when alive) with a fade. */
fun Activity?.finishWithAnim() {
    if (!isActive()) return
    finishSafely()
    // Must follow the finish call to apply to this activity's exit transition; the safe call skips
    // it for a null activity.
    this?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}
