/* Stand-in for the vendor user-behaviour SDK (not served): does nothing. */
package util

import android.app.Application

object UserBehavior {
    @JvmStatic
    fun init(app: Application) {}
}
