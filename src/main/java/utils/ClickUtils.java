/*
 * Throttles clicks with one shared timestamp: a call within 500 ms of the last accepted click
 * returns true and leaves that timestamp unchanged.
 */
package utils;

public class ClickUtils {
    public static final int THROTTLE_MS = 500;
    public static long lastClickTime = 0L;

    public ClickUtils() {
    }

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if(Math.abs(timeD) < THROTTLE_MS) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }
}
