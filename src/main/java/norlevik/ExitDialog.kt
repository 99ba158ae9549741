/*
 * Shows a centered dialog with one caller-supplied image and a close icon, and reports show and
 * click events to the event service. The constructors inflate the layout and set up the window
 * through initWindow, so the views exist before anything is bound. create stores the drawable and
 * calls show, which binds the image and listeners before the window appears and sends the show
 * event after it. A tap on the image or the close icon sends its own event and then dismisses
 * through safeDismiss.
 */
package norlevik

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import obdemex.BaseDialog
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.tryDismiss as safeDismiss
import com.lib.service.data.WlbEvent
import com.syderia.camera.R
import app.navigation.NavHelper
import service.ServiceLocator
import dravetra.DensityUtils
import utils.ClickUtils as FastClickUtils

class ExitDialog : BaseDialog, View.OnClickListener {
    companion object {
        /**
         * The drawable is stored before show is called because show reads it through updateImage,
         * and on a new dialog it is still null.
         */
        fun create(
            activity: Activity,
            imageDrawable: Drawable
        ): ExitDialog {
            val dialog = ExitDialog(activity)
            dialog.imageDrawable = imageDrawable
            dialog.show()
            return dialog
        }
    }

    var imageDrawable: Drawable? = null

    val imageView: ImageView by bindView(R.id.iv_image)
    val closeView: ImageView by bindView(com.lib.account.R.id.iv_close)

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
        updateImage()
        super.show()
        ServiceLocator.eventService.sendEvent(WlbEvent("show", "window", "quit"))
    }

    /**
     * Runs from show before the window is displayed. With no drawable it calls safeDismiss and
     * returns without binding any click listener, so neither view responds to taps.
     */
    fun updateImage() {
        val drawable = imageDrawable
        if (drawable == null) {
            safeDismiss()
            return
        }
        imageView.setImageDrawable(drawable)
        imageView.setOnClickListener(this)
        closeView.setOnClickListener(this)
    }

    /**
     * Runs from both constructor chains. The content width is min(screen width, screen height). On
     * a 1080 by 2340 screen that gives 1080 in portrait and still 1080 in landscape, while the
     * height wraps the layout.
     */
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

        // width is capped at the shorter screen side
        setContentView(
            LayoutInflater.from(context).inflate(R.layout.dialog_exit_keep, null, false),
            ViewGroup.LayoutParams(
                DensityUtils.getScreenWidth().coerceAtMost(DensityUtils.getScreenHeight()),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    override fun onClick(v: View?) {
        // Drops the tap when isFastClick reports true, so a quick second tap does not send a
        // duplicate event or dismiss a second time.
        if (FastClickUtils.isFastClick()) return

        // A null view gives a null id, which matches neither branch, so nothing happens.
        val id = v?.id
        when {
            id == R.id.iv_image -> {
                NavHelper.reportTabStatistics("exitDialog")
                ServiceLocator.eventService.sendEvent(WlbEvent("click", "invite", "quit"))
                safeDismiss()
            }
            id == com.lib.account.R.id.iv_close -> {
                ServiceLocator.eventService.sendEvent(WlbEvent("click", "close", "quit"))
                safeDismiss()
            }
            else -> {}
        }
    }
}
