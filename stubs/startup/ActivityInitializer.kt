/* Stand-in for the vendor SDK's activity-bound start-up (not served): does nothing. */
package startup

import android.app.Activity
import android.app.Application

object ActivityInitializer {
    @JvmStatic
    fun init(app: Application, activity: Activity) {}
}
