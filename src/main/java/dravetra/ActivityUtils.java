/*
 * Static checks for whether a Context or Activity can still be used for UI work. A null reference,
 * or a destroyed or finishing Activity, counts as dead, while any Context that is not an Activity
 * counts as alive.
 */
package dravetra;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * 关于Activity的工具类
 */
public class ActivityUtils {

	/**
	 * @return true : 存活; false : 死亡
	 */
	public static boolean isContextAlive(Context context) {
		if (context == null) {
			return false;
		}

		// Only Activity contexts have a lifecycle to check here; every other Context type takes
		// the true branch.
		if (context instanceof Activity) {
			return !isActivityDead((Activity) context);
		} else {
			return true;
		}
	}

	public static boolean isActivityDestroyed(Activity activity) {
		return isActivityDead(activity);
	}

	/**
	 * @return true : 死亡; false : 存活
	 */
	public static boolean isActivityDead(Activity activity) {
		boolean isDead = true;
		if (activity != null) {
			isDead = activity.isDestroyed() || activity.isFinishing();
		}
		return isDead;
	}

	/**
	 * @return true : 死亡; false : 存活
	 */
	public static boolean isFragmentActivityDead(FragmentActivity activity) {
		boolean isDead = true;
		if (activity != null) {
			// The FragmentActivity variant also treats a missing or destroyed support fragment
			// manager as dead.
			isDead = (activity.getSupportFragmentManager() == null || activity.getSupportFragmentManager().isDestroyed() || activity.isFinishing());
		}
		return isDead;
	}
}
