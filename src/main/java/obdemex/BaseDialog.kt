/*
 * Adds no behavior to Dialog; each constructor forwards to Dialog's matching one, so subclasses
 * keep all three ways of being built.
 */
package obdemex

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

/** Base of the app's dialogs. */
open class BaseDialog : Dialog {
    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) :
        super(context, cancelable, cancelListener)
}
