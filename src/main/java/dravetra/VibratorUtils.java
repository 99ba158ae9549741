/*
 * Starts and cancels device vibration through the system Vibrator service. The last service
 * obtained is kept in a static field so cancelVibrate can stop whatever was started.
 */
package dravetra;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {
	public static Vibrator vibrator;

	/**
	 * 按给定的模式和重复参数触发震动
	 */
	public static void vibratePattern(Context context, long[] pattern, int repeat) {
		if (context != null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				// repeat is the index into pattern to loop from, or -1 to play the pattern once.
				vibrator.vibrate(pattern, repeat);
			}
		}
	}

	/**
	 * 单独触发一次震动
	 */
	public static void vibrate(Context context, long duration) {
		if (context != null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(duration);
			}
		}
	}

	/**
	 * 取消震动
	 */
	public static void cancelVibrate() {
		if (vibrator != null) {
			vibrator.cancel();
		}
	}
}
