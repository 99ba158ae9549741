/*
 * Decides what a back press does by trying three outcomes in a fixed order: an exit dialog built
 * from a remotely loaded image, a "press again to exit" toast, and a jump to the launcher. The
 * first one that handles the press makes handleBackPress return true. The dialog step counts the
 * press as handled as soon as a URL is stored, even though the dialog only appears later, if the
 * async load delivers a drawable. After that, exitArmed blocks further dialogs. lastBackTime lets
 * a second press within 2000 ms fall through to the launcher step.
 */
package zalvitra

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import app.config.AppContext
import com.lib.base.imageloader.ImageLoadListener
import com.syderia.camera.R
import com.syderia.camera.core.storage.HomeInfoStore
import image.ImageLoader
import norlevik.ExitDialog
import toast.ToastHelper
import text.StringUtils
import utils.SpUtils

class ExitGuard() {
    private var lastBackTime: Long = 0L
    private var exitArmed = false

    fun showExitHint(): Boolean {
        val now = System.currentTimeMillis()
        // lastBackTime starts at 0, so the first press always shows the hint. For example, presses
        // at t and t+1500 give true then false, while t and t+2000 give true twice.
        if (now - lastBackTime >= 2000L) {
            lastBackTime = now
            ToastHelper.show(R.string.press_one_more_time_to_exit)
            return true
        }
        return false
    }

    private fun tryShowExitDialog(activity: Activity): Boolean {
        if (exitArmed) {
            return false
        }
        val url = HomeInfoStore.getInvitePopup()
        // The press counts as handled whether or not the image later loads. exitArmed is set only
        // after a non-null drawable arrives, so until then each press starts another load.
        if (url != null && !StringUtils.isEmpty(url)) {
            ImageLoader.load(AppContext.getContext(), url, object : ImageLoadListener {
                override fun onLoadSuccess(drawable: Drawable?) {
                    if (drawable != null) {
                        ExitDialog.create(activity, drawable)
                        exitArmed = true
                    }
                }

                override fun onLoadFail() {}
            })
            return true
        }
        return false
    }

    private fun isRemoteConfigStale(): Boolean {
        val current = System.currentTimeMillis()
        val stored = SpUtils.getLong("home", "key_fetch_remote_config_time", 0L)
        // Taking the absolute value treats a stored time in the future like an old one. With no
        // stored time the default 0 makes this stale, so goToHome declines.
        return Math.abs(current - stored) >= 1000L * 60 * 60
    }

    private fun goToHome(): Boolean {
        if (isRemoteConfigStale()) {
            return false
        }
        val home = Intent(Intent.ACTION_MAIN)
        // Assigning flags replaces any existing ones, and addFlags then ORs in NEW_TASK, which is
        // needed because the launch comes from the application context.
        home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        home.addCategory(Intent.CATEGORY_HOME)
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContext.getContext().startActivity(home)
        return true
    }

    fun handleBackPress(activity: Activity): Boolean {
        if (tryShowExitDialog(activity)) {
            return true
        }
        if (showExitHint()) {
            return true
        }
        if(goToHome()){
            return true
        }
        return false
    }
}
