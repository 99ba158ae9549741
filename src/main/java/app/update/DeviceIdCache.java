/*
 * Returns device identifiers (IMEI, IMSI, Android ID and MAC) from an SPUtil key-value cache. When
 * the cache is empty it falls back to DeviceUtil, at most once per 24 hours for each identifier.
 * All four getters follow the same pattern: a cached non-empty value wins; otherwise the
 * last-attempt timestamp is checked, it is refreshed before the lookup, and only a non-empty
 * result is cached. clearAllCache removes all eight keys, so the next call of each getter asks
 * DeviceUtil straight away.
 */
package app.update;

import android.content.Context;
import android.text.TextUtils;

import com.jaltetor.commonlib.utils.DeviceUtil;
import logging.LogUtils;
import com.jaltetor.commonlib.utils.SPUtil;

public class DeviceIdCache {
    /**
     * 86,400,000 ms; the product is computed in int arithmetic and fits below Integer.MAX_VALUE
     * before it widens to long.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Each identifier uses a pair of keys: one holds the cached value, the other the time in
     * milliseconds of the last DeviceUtil attempt.
     */
    public static final String IMEI_CACHE_KEY = "KEY_IMEI_SP_CACHE";
    public static final String IMEI_LAST_TIME_KEY = "KEY_IMEI_SP_LAST_TIME";

    public static final String IMSI_CACHE_KEY = "KEY_IMSI_SP_CACHE";
    public static final String IMSI_LAST_TIME_KEY = "KEY_IMSI_SP_LAST_TIME";

    public static final String ANDROID_ID_CACHE_KEY = "KEY_ANDROID_ID_SP_CACHE";
    public static final String ANDROID_ID_LAST_TIME_KEY = "KEY_ANDROID_ID_SP_LAST_TIME";

    public static final String MAC_CACHE_KEY = "KEY_MAC_SP_CACHE";
    public static final String MAC_LAST_TIME_KEY = "KEY_MAC_SP_LAST_TIME";

    /**
     * The cache is checked first, so once a non-empty IMEI is stored, DeviceUtil is not called
     * again until clearAllCache runs.
     */
    public static String getImei(Context context) {
        String imeiValue = SPUtil.getValue(IMEI_CACHE_KEY);
        if (!TextUtils.isEmpty(imeiValue)) {
            LogUtils.d("从缓存中获取到IMEI：" + imeiValue);
            return imeiValue;
        }

        // A missing timestamp reads as 0, so the first call after install or after clearAllCache
        // passes the 24-hour check.
        long lastTime = SPUtil.getValue(IMEI_LAST_TIME_KEY, 0L);
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastTime > ONE_DAY_MILLIS) {
            // The timestamp is written before DeviceUtil is called, so an empty result still
            // blocks retries for 24 hours. For example, an empty lookup at 10:00 means every call
            // before 10:00 the next day returns "" without asking DeviceUtil.
            SPUtil.setValue(IMEI_LAST_TIME_KEY, currentTime);
            imeiValue = DeviceUtil.getIMEI(context);
            LogUtils.d("从缓存中没有获取到IMEI，距离上次获取已超过24小时，重新获取：" + imeiValue);
            if (!TextUtils.isEmpty(imeiValue)) {
                SPUtil.setValue(IMEI_CACHE_KEY, imeiValue);
                return imeiValue;
            }
        } else {
            LogUtils.d("从缓存中没有获取到IMEI，距离上次获取未超过24小时，取消获取");
        }
        // Reached when the cooldown is active or the fresh lookup came back empty; callers get ""
        // rather than null.
        return "";
    }

    /**
     * Same cache-then-throttled-lookup flow as getImei, but with the IMSI key pair, so the IMSI
     * cooldown is independent of the others.
     */
    public static String getImsi(Context context) {
        String imsiValue = SPUtil.getValue(IMSI_CACHE_KEY);
        if (!TextUtils.isEmpty(imsiValue)) {
            LogUtils.d("从缓存中获取到IMSI：" + imsiValue);
            return imsiValue;
        }

        long lastTime = SPUtil.getValue(IMSI_LAST_TIME_KEY, 0L);
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastTime > ONE_DAY_MILLIS) {
            SPUtil.setValue(IMSI_LAST_TIME_KEY, currentTime);
            imsiValue = DeviceUtil.getIMSI(context);
            LogUtils.d("从缓存中没有获取到IMSI，距离上次获取已超过24小时，重新获取：" + imsiValue);
            if (!TextUtils.isEmpty(imsiValue)) {
                SPUtil.setValue(IMSI_CACHE_KEY, imsiValue);
                return imsiValue;
            }
        } else {
            LogUtils.d("从缓存中没有获取到IMSI，距离上次获取未超过24小时，取消获取");
        }
        return "";
    }

    /**
     * Same flow as getImei with the Android ID key pair; its timestamp is separate, so a recent
     * IMEI attempt does not delay this one.
     */
    public static String getAndroidId(Context context) {
        String androidIdValue = SPUtil.getValue(ANDROID_ID_CACHE_KEY);
        if (!TextUtils.isEmpty(androidIdValue)) {
            LogUtils.d("从缓存中获取到AndroidID：" + androidIdValue);
            return androidIdValue;
        }

        long lastTime = SPUtil.getValue(ANDROID_ID_LAST_TIME_KEY, 0L);
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastTime > ONE_DAY_MILLIS) {
            SPUtil.setValue(ANDROID_ID_LAST_TIME_KEY, currentTime);
            androidIdValue = DeviceUtil.getAndroidId(context);
            LogUtils.d("从缓存中没有获取到AndroidID，距离上次获取已超过24小时，重新获取：" + androidIdValue);
            if (!TextUtils.isEmpty(androidIdValue)) {
                SPUtil.setValue(ANDROID_ID_CACHE_KEY, androidIdValue);
                return androidIdValue;
            }
        } else {
            LogUtils.d("从缓存中没有获取到AndroidID，距离上次获取未超过24小时，取消获取");
        }
        return "";
    }

    /**
     * Same flow as getImei with the MAC key pair and its own 24-hour cooldown.
     */
    public static String getMac(Context context) {
        String macValue = SPUtil.getValue(MAC_CACHE_KEY);
        if (!TextUtils.isEmpty(macValue)) {
            LogUtils.d("从缓存中获取到MAC：" + macValue);
            return macValue;
        }

        long lastTime = SPUtil.getValue(MAC_LAST_TIME_KEY, 0L);
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastTime > ONE_DAY_MILLIS) {
            SPUtil.setValue(MAC_LAST_TIME_KEY, currentTime);
            macValue = DeviceUtil.getMac(context);
            LogUtils.d("从缓存中没有获取到MAC，距离上次获取已超过24小时，重新获取：" + macValue);
            if (!TextUtils.isEmpty(macValue)) {
                SPUtil.setValue(MAC_CACHE_KEY, macValue);
                return macValue;
            }
        } else {
            LogUtils.d("从缓存中没有获取到MAC，距离上次获取未超过24小时，取消获取");
        }
        return "";
    }

    /**
     * Removes the value and timestamp keys of all four identifiers. An exception from SPUtil is
     * printed and swallowed, so the keys before the failing call stay removed and the rest remain.
     */
    public static void clearAllCache() {
        try {
            LogUtils.d("删除所有缓存");
            SPUtil.remove(IMEI_CACHE_KEY);
            SPUtil.remove(IMEI_LAST_TIME_KEY);
            SPUtil.remove(IMSI_CACHE_KEY);
            SPUtil.remove(IMSI_LAST_TIME_KEY);
            SPUtil.remove(MAC_CACHE_KEY);
            SPUtil.remove(MAC_LAST_TIME_KEY);
            SPUtil.remove(ANDROID_ID_CACHE_KEY);
            SPUtil.remove(ANDROID_ID_LAST_TIME_KEY);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
