/*
 * Decides whether an upgrade popup should be suppressed by combining per-version notice rules, a
 * per-day popup cap and a grace period after the app was installed or updated. State lives in
 * SPUtil keys: the version last seen, a request counter, a last-shown timestamp, an ignore
 * counter, today's date and today's popup count. shouldSuppressPopup runs the three checks in
 * order and stops at the first true one. updateTipsRecord and incrementTodayOpenTimes record a
 * shown popup so that later checks see it. shouldSkipFirstInstallUpdate separately lets the
 * upgrade config drop the first non-manual update after install.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.manager.UpgradeManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.config.AppContext;
import logging.LogUtils;

public class UpdatePopupUtil {
    public UpdatePopupUtil() {
    }

    public static final String TAG = "UpdateUtil";

    /**
     * 是否在几天内安装或者更新过
     *
     * @param notPopDays 不弹窗天数
     *
     */
   
    public static boolean isInstalledWithinDays(int notPopDays) {
        boolean isInDays = false;
        long updateTimeLong = 0;
        try {
            Context context = AppContext.getApplication();
            if (null != context) {
                PackageManager pm = context.getPackageManager();
                if (null != pm) {
                    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                    if (null != pi) {
                        // If any lookup step is null or throws, updateTimeLong stays 0, so days
                        // becomes the time since the epoch and the check returns false for any
                        // realistic notPopDays.
                        updateTimeLong = pi.lastUpdateTime;
                        //lastUpdateTime为0时以首次安装时间为准
                        if (updateTimeLong == 0) {
                            updateTimeLong = pi.firstInstallTime;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        long curTime = System.currentTimeMillis();
        // Days are a float. For example, an update 36 hours ago gives 1.5, which is within
        // notPopDays 2 but not within 1. A notPopDays of 0 only matches a time at or after now.
        float days = ((float) (curTime - updateTimeLong)) / (1000 * 60 * 60 * 24);
        LogUtils.d(TAG, "当前版本最近安装/更新时间：" + new Date(updateTimeLong) + ", " + notPopDays + "天内不弹窗");
        isInDays = days <= notPopDays;
        return isInDays;

    }

    //累加当日弹窗次数，非当日则从1开始
  
    public static void incrementTodayOpenTimes() {
        // isPopupShownToday runs first and, on a new day, stores the date and zeroes the counter,
        // so the first popup of each day is stored as 1.
        int oldTimes = isPopupShownToday() ? SPUtil.getValue("UPDATE_TADAY_OPEN_TIMES", 0) : 0;
        oldTimes++;
        SPUtil.setValue("UPDATE_TADAY_OPEN_TIMES", oldTimes);
    }

    //判断当日是否已弹过窗，并记录当日日期
    public static boolean isPopupShownToday() {
        String cacheKey = "UPDATE_POPUP_DATE";
        String lastDateString = SPUtil.getValue(cacheKey);
        // The date is formatted in the default time zone, so the day changes at local midnight;
        // the string is only compared for equality.
        String todayDateString = new SimpleDateFormat("dd/MM/yyyy").format(System.currentTimeMillis());
        LogUtils.d(TAG, "todayDateString = " + todayDateString);
        // A null, empty or different stored date counts as not shown today. The method then
        // records today's date and resets today's count, so every call has side effects.
        if (lastDateString == "" || lastDateString == null || !lastDateString.equals(todayDateString)) {
            SPUtil.setValue(cacheKey, todayDateString);
            SPUtil.setValue("UPDATE_TADAY_OPEN_TIMES", 0);
            return false;
        } else {
            return true;
        }
    }

    /*
    按提示类型记录本次提示
     @param versionName 版本名称
     @param noticeType 提示类型
     */
   
    public static void updateTipsRecord(String versionName, int noticeType) {
        // Type 1 starts the request counter at 1, which shouldIgnoreTips needs to be nonzero
        // before it suppresses. Type 2 stamps the current time, and type 3 adds one to the ignore
        // count. Other types record nothing.
        if (noticeType == 1) {
            SPUtil.setValue("UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES", 1);
        } else if (noticeType == 2) {
            SPUtil.setValue("UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS", System.currentTimeMillis());
        } else if (noticeType == 3) {
            int ignoreTimes = SPUtil.getValue("UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES", 0);
            ignoreTimes++;
            SPUtil.setValue("UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES", ignoreTimes);
        }
    }

    /*
    是否达成当日多次弹出的限制
    @return boolean false:继续弹出
    */
   
    public static boolean isDailyLimitReached(int times) {
        // A times value of 0 means no daily cap. For example, with times 3 and two popups counted
        // today the result is false; with three counted it is true.
        int oldTimes = isPopupShownToday() ? SPUtil.getValue("UPDATE_TADAY_OPEN_TIMES", 0) : 0;
        LogUtils.d(TAG, "当天已弹次数：" + oldTimes + ", 最高次数：" + times);
        return times != 0 && oldTimes >= times;
    }

    /*
    根据缓存记录判断是否弹出安装提示
    @param versionName 版本名称
    @param noticeType 提示类型
    @params  showNum 设置提示类型的值
    @return boolean true:不弹框 false:弹框
    */
    
    public static boolean shouldIgnoreTips(String versionName, int noticeType, int showNum) {
        boolean isIgnore = false;
        LogUtils.d(TAG, "versionName=" + versionName + " noticeType=" + noticeType + " noticeNum=" + showNum);
        //提示类型为0时一直弹出
        if (noticeType == 0) {
            // Clearing every record means that switching a version from type 0 to another type
            // starts with no history.
            SPUtil.remove("UPDATE_TIPS_CACHE_KEY_VERSION_NAME");
            SPUtil.remove("UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES");
            SPUtil.remove("UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS");
            SPUtil.remove("UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES");


            LogUtils.d(TAG, "is always show tips");
        } else {
            String oldVersionName = SPUtil.getValue("UPDATE_TIPS_CACHE_KEY_VERSION_NAME", "");
            // The rules apply only when the stored version matches. A new version name falls
            // through to the else branch, which resets the records and lets the popup show.
            if (oldVersionName.equals(versionName)) {
                if (noticeType == 1) {
                    // Each type removes the other types' records, so only its own record survives
                    // while the type stays the same.
                    SPUtil.remove("UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS");
                    SPUtil.remove("UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES");
                    int times = SPUtil.getValue("UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES", 0);
                    LogUtils.d(TAG, "last cache request times=" + times);
                    // With showNum 2, after a popup the counter is 1. The next two checks suppress
                    // and raise it to 2, then 3. The check after that sees 3 > 2 and lets the
                    // popup show. A counter of 0 (never recorded) also shows.
                    if (times > 0 && times <= showNum) {
                        isIgnore = true;
                        times++;
                        LogUtils.d(TAG, "record new cache request rimes=" + times);
                        SPUtil.setValue("UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES", times);
                    }
                } else if (noticeType == 2) {
                    SPUtil.remove("UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES");
                    SPUtil.remove("UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES");
                    // With no recorded time lastTime is 0, which gives a huge interval, so the
                    // popup shows. For example, with showNum 2, a popup shown 1.5 days ago
                    // suppresses; after more than 2 days it shows again.
                    long lastTime = SPUtil.getValue("UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS", 0L);
                    long intervalTime = System.currentTimeMillis() - lastTime;
                    float cacheInterval = intervalTime / (24f * 60 * 60 * 1000);
                    LogUtils.d(TAG, "cacheInterval Days is = " + cacheInterval);
                    if (cacheInterval <= showNum) {
                        isIgnore = true;
                    }
                } else if (noticeType == 3) {
                    SPUtil.remove("UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES");
                    SPUtil.remove("UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS");
                    int times = SPUtil.getValue("UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES", 0);
                    LogUtils.d(TAG, "cache ignore times = " + times);
                    // Suppresses once the ignore count, raised by updateTipsRecord for type 3,
                    // reaches showNum; with showNum 0 it always suppresses.
                    if (times >= showNum) {
                        isIgnore = true;
                    }
                }
            } else {
                // No type-specific check runs on a version change, so isIgnore stays false and
                // this call lets the popup show.
                SPUtil.remove("UPDATE_TIPS_CACHE_KEY_VERSION_NAME");
                SPUtil.remove("UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES");
                SPUtil.remove("UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS");
                SPUtil.remove("UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES");
                SPUtil.setValue("UPDATE_TIPS_CACHE_KEY_VERSION_NAME", versionName);
                LogUtils.d(TAG, "remove all record, && record new version " + versionName);
            }
        }

        LogUtils.d(TAG, "isIgnore = " + isIgnore);
        return isIgnore;
    }

    /**
     * 安装后首次打开app时，非手动检查的更新是否按配置忽略
     *
     * @return true:忽略本次更新
     */
    public static boolean shouldSkipFirstInstallUpdate(UnityUpdateResponse updateResponse) {
        // Defaults to true when the key is absent, and the flag is cleared on that first call
        // whatever the outcome, so only that one response can be skipped.
        boolean isFirstInstallApk = SPUtil.getValue("is_first_install_apk", true);
        if (isFirstInstallApk) {
            SPUtil.setValue("is_first_install_apk", false);
            if (!updateResponse.isFromManualCheck() && UpgradeManager.getUpgradeConfig() != null) {
                // update_level 2 is checked against the force-upgrade setting; any other level
                // uses the normal-upgrade setting.
                if (updateResponse.getUpdate_level() == 2) {
                    if (UpgradeManager.getUpgradeConfig().isIgnoreForceUpgradeFirstTime()) {
                        LogUtils.d(TAG, "finish update, because app ignore force upgrade for first install");
                        return true;
                    }
                } else {
                    if (UpgradeManager.getUpgradeConfig().isIgnoreNormalUpgradeFirstTime()) {
                        LogUtils.d(TAG, "finish update, because app ignore normal upgrade for first install");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /*
    是否不显示更新弹窗
   @param versionName 版本
   @return Boolean 结果
    */
    public static boolean shouldSuppressPopup(String versionName, int noticeType, int showNum, int todayNoticeNums, int lastInstallDate) {
        // The order matters because of short-circuiting. When shouldIgnoreTips is true,
        // isDailyLimitReached is not called, so isPopupShownToday's date reset is skipped too.
        // isInstalledWithinDays runs only when both earlier checks are false.
        return UpdatePopupUtil.shouldIgnoreTips(versionName, noticeType, showNum) || UpdatePopupUtil.isDailyLimitReached(todayNoticeNums) || isInstalledWithinDays(lastInstallDate);
    }
}
