/*
 * Builds permission-flow analytics event names by joining fixed prefixes, dialog names, tags and
 * the last dot-separated segment of a permission name, then hands each to sendEvent. The static
 * flag showPermissionGuide, loaded by initPermissionGuide, picks first_launch# or normal_launch#
 * for launch-time events, so until initPermissionGuide runs those events use normal_launch#.
 * Runtime events use runtime# instead and may end with # plus an extra server value. sendEvent
 * drops null contexts, empty names and names listed in ignoredEvents before passing the rest to
 * the statistics client and logging them.
 */
package permission.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import java.util.Arrays;
import java.util.Locale;

import norvovel.PermissionLogger;

/**
 * 权限申请流程统计
 */
public class PermissionStatistics {

    public final static String authorSuccessName = "author_success";
    public static final String callAuthorName = "call_author";
    public static final String privacyDialogName = "privacy_dialog";
    public static final String privacyWarningDialogName = "privacy_warning_dialog";
    public static final String warningDialogName = "warning_dialog";
    public static final String settingDialogName = "setting_dialog";
    /**
     * Read by every reporter that has a launch-time branch; false until initPermissionGuide runs,
     * and shared by all callers because it is static.
     */
    public static boolean showPermissionGuide;
    /**
     * Prefixes end in # and tags start with #, so joining a prefix, a dialog name and a tag yields
     * one #-separated path such as runtime#warning_dialog#show#CAMERA.
     */
    public static final String firstLaunchPrefix = "first_launch#";
    public static final String normalLaunchPrefix = "normal_launch#";
    public static final String runtimePrefix = "runtime#";
    public static final String deniedPrefix = "denied#";
    public static final String foreverDeniedPrefix = "forever_denied#";
    public static final String requestPrefix = "request#";
    public static final String goSettingPrefix = "go_setting#";
    public static final String grantedPrefix = "granted#";

    public static final String privacySummaryTag = "#privacySummary";
    public static final String protocolTag = "#protocol";
    public static final String privacyTag = "#privacy";
    public static final String agreeTag = "#agree";
    public static final String disagreeTag = "#disagree";
    public static final String closeTag = "#close";


    public static final String warningDialogTag = "#warning_dialog";
    public static final String knownTag = "#known";
    public static final String notSettingTag = "#not_setting";
    public static final String goSettingTag = "#go_setting";
    public static final String clickTag = "#click#";
    public static final String showTag = "#show#";
    public static final String teenagerTag = "#teenager";

    // 需要忽略的事件列表
    public static final String[] ignoredEvents = new String[]{
            "runtime#denied#access_coarse_location",
            "runtime#denied#access_coarse_location#warning_dialog",
            "runtime#go_setting#granted#access_fine_location",
            "runtime#denied#access_fine_location",
            "runtime#denied#access_fine_location#warning_dialog",
            "runtime#forever_denied#access_coarse_location",
            "runtime#forever_denied#access_fine_location",
            "runtime#go_setting#denied#access_coarse_location",
            "runtime#go_setting#denied#access_fine_location",
            "runtime#forever_denied#access_fine_location",
            "runtime#go_setting#denied#access_coarse_location",
            "runtime#go_setting#denied#access_fine_location",
            "runtime#granted#access_fine_location#warning_dialog",
            "runtime#request#access_coarse_location",
            "runtime#request#access_coarse_location#warning_dialog",
            "runtime#request#access_fine_location",
            "runtime#request#access_fine_location#warning_dialog",
            "runtime#setting_dialog#go_setting#click#access_coarse_location",
            "runtime#setting_dialog#go_setting#click#access_fine_location",
            "runtime#setting_dialog#not_setting#click#access_coarse_location",
            "runtime#setting_dialog#not_setting#click#access_fine_location",
            "runtime#setting_dialog#show#access_coarse_location",
            "runtime#setting_dialog#show#access_fine_location",
            "runtime#warning_dialog#known#click#access_coarse_location",
            "runtime#warning_dialog#known#click#access_fine_location",
            "runtime#warning_dialog#show#access_coarse_location",
            "runtime#warning_dialog#show#access_fine_location",
            "runtime#go_setting#granted#access_coarse_location",
            "runtime#granted#access_coarse_location",
            "runtime#granted#access_coarse_location#warning_dialog",
            "runtime#granted#access_fine_location"
    };

    /**
     * 弹窗显示统计
     *
     * @param context
     * @param eventName      事件名，取以"."分隔的最后一段
     * @param itemName       弹窗名
     * @param type           0 时按首次/普通启动统计，否则按运行时统计
     * @param serverNonGrant 运行时统计追加的参数
     */
    public static void reportShowEvent(Context context, String eventName, String itemName, int type, String serverNonGrant) {
        // With type 0 and the guide flag set, eventName android.permission.CAMERA and itemName
        // warning_dialog give first_launch#warning_dialog#show#CAMERA; with type 1 and
        // serverNonGrant x the result is runtime#warning_dialog#show#CAMERA#x.
        String tName = getLastSegment(eventName);
        String event;
        if (type == 0) {
            if (showPermissionGuide) {
                event = firstLaunchPrefix + itemName + showTag + tName;
            } else {
                event = normalLaunchPrefix + itemName + showTag + tName;
            }
        } else {
            // An empty or null serverNonGrant adds nothing, so the name does not end with a
            // dangling #.
            event = runtimePrefix + itemName + showTag + tName
                    + (TextUtils.isEmpty(serverNonGrant) ? "" : "#" + serverNonGrant);
        }
        sendEvent(context, event);
    }

    /**
     * 各个状态弹窗显示
     *
     * @param context
     * @param eventName
     */
    public static void reportShow(Context context, String eventName) {
        // Appends #show with no trailing #, unlike showTag, and adds no launch or runtime prefix.
        String event = eventName + "#show";
        sendEvent(context, event);
    }

    /**
     * 取以"."分隔的最后一段
     */
    public static String getLastSegment(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return null;
        }
        String tName = null;
        try {
            // split drops trailing empty strings, so a.b. gives b, a name with no dot comes back
            // whole, and a name made only of dots yields an empty array, which the length check
            // turns into null.
            String[] eventNameSplit = eventName.split("\\.");
            if (eventNameSplit != null && eventNameSplit.length > 0) {
                tName = eventNameSplit[eventNameSplit.length - 1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result is later concatenated into event names as the text null.
        return tName;
    }

    /**
     * 各个状态弹窗点击
     *
     * @param context
     * @param itemName     名称，取以"."分隔的最后一段
     * @param clickName    弹窗名
     * @param eventName    点击的按钮名
     * @param pType        0 时按首次/普通启动统计，否则按运行时统计
     * @param serverButton 运行时统计追加的参数
     */
    public static void reportClickEvent(Context context, String itemName, String clickName, String eventName, int pType, String serverButton) {
        // Here the permission name comes from itemName and the button from eventName; at runtime,
        // setting_dialog with #go_setting and android.permission.ACCESS_COARSE_LOCATION gives
        // runtime#setting_dialog#go_setting#click#ACCESS_COARSE_LOCATION, which sendEvent filters
        // out.
        String tName = getLastSegment(itemName);
        String event;
        if (pType == 0) {
            if (showPermissionGuide) {
                event = firstLaunchPrefix + clickName + eventName + clickTag + tName;
            } else {
                event = normalLaunchPrefix + clickName + eventName + clickTag + tName;
            }
        } else {
            event = runtimePrefix + clickName + eventName + clickTag + tName
                    + (TextUtils.isEmpty(serverButton) ? "" : "#" + serverButton);
        }
        sendEvent(context, event);
    }

    /**
     * 授权成功统计
     *
     * @param context
     * @param itemVal   追加在名称后的值
     * @param eventName 名称，取以"."分隔的最后一段
     * @param pType     0 时按首次/普通启动统计，否则按运行时统计
     * @param itemName  运行时统计追加的参数
     */
    public static void reportGrantedEvent(Context context, String itemVal, String eventName, int pType, String itemName) {
        // itemVal is appended right after the permission segment with no separator, so its own
        // leading # supplies one; at runtime, #warning_dialog with ACCESS_FINE_LOCATION gives
        // runtime#granted#ACCESS_FINE_LOCATION#warning_dialog.
        String tName = getLastSegment(eventName);
        String event;
        if (pType == 0) {
            if (showPermissionGuide) {
                event = firstLaunchPrefix + grantedPrefix + tName + itemVal;
            } else {
                event = normalLaunchPrefix + grantedPrefix + tName + itemVal;
            }
        } else {
            event = runtimePrefix + grantedPrefix + tName + itemVal
                    + (TextUtils.isEmpty(itemName) ? "" : "#" + itemName);
        }

        sendEvent(context, event);
    }

    /**
     * 去设置页后授权成功
     *
     * @param context   上下文
     * @param eventName 事件名
     */
    public static void reportGoSettingGranted(Context context, String eventName, int type, String serverNonGrant) {
        // Nests two prefixes, giving for example normal_launch#go_setting#granted#CAMERA; the
        // runtime versions for both location permissions are listed in ignoredEvents.
        String tName = getLastSegment(eventName);
        String event;
        if (type == 0) {
            if (showPermissionGuide) {
                event = firstLaunchPrefix + goSettingPrefix + grantedPrefix + tName;
            } else {
                event = normalLaunchPrefix + goSettingPrefix + grantedPrefix + tName;
            }
        } else {
            event = runtimePrefix + goSettingPrefix + grantedPrefix + tName
                    + (TextUtils.isEmpty(serverNonGrant) ? "" : "#" + serverNonGrant);
        }
        sendEvent(context, event);
    }

    /**
     * 去设置页后仍被拒绝
     *
     * @param context   上下文
     * @param eventName 事件名
     */
    public static void reportGoSettingDenied(Context context, String eventName, int type, String serverNonGrant) {
        // Same shape as reportGoSettingGranted with denied# in place of granted#, e.g.
        // runtime#go_setting#denied#CAMERA#x when serverNonGrant is x.
        String tName = getLastSegment(eventName);
        String event;
        if (type == 0) {
            if (showPermissionGuide) {
                event = firstLaunchPrefix + goSettingPrefix + deniedPrefix + tName;
            } else {
                event = normalLaunchPrefix + goSettingPrefix + deniedPrefix + tName;
            }
        } else {
            event = runtimePrefix + goSettingPrefix + deniedPrefix + tName
                    + (TextUtils.isEmpty(serverNonGrant) ? "" : "#" + serverNonGrant);
        }
        sendEvent(context, event);
    }

    /**
     * 隐私弹窗点击同意
     *
     * @param context
     */
    public static void reportAgreeEvent(Context context) {
        // Always privacy_dialog#agree, with no launch prefix and no use of the guide flag.
        String event = privacyDialogName + agreeTag;
        sendEvent(context, event);
    }

    /**
     * 永久拒绝统计
     *
     * @param context   上下文
     * @param itemVal   追加在名称后的值
     * @param eventName 名称，取以"."分隔的最后一段
     * @param pType     0 时按首次/普通启动统计，否则按运行时统计
     * @param itemName  运行时统计追加的参数
     */
    public static void reportForeverDeniedEvent(Context context, String itemVal, String eventName, int pType, String itemName) {
        // Builds forever_denied# events the same way as reportGrantedEvent, e.g.
        // runtime#forever_denied#ACCESS_FINE_LOCATION at runtime when itemVal and itemName are
        // empty.
        String tName = getLastSegment(eventName);
        String event;
        if (pType == 0) {
            if (showPermissionGuide) {
                event = firstLaunchPrefix + foreverDeniedPrefix + tName + itemVal;
            } else {
                event = normalLaunchPrefix + foreverDeniedPrefix + tName + itemVal;
            }
        } else {
            event = runtimePrefix + foreverDeniedPrefix + tName + itemVal
                    + (TextUtils.isEmpty(itemName) ? "" : "#" + itemName);
        }

        sendEvent(context, event);
    }

    /**
     * 权限申请统计
     *
     * @param context   上下文
     * @param itemVal   追加在名称后的值
     * @param eventName 名称，取以"."分隔的最后一段
     * @param pType     0 时按首次/普通启动统计，否则按运行时统计
     * @param itemName  运行时统计追加的参数
     */
    public static void reportRequestEvent(Context context, String itemVal, String eventName, int pType, String itemName) {
        // Same construction with request#; at runtime, with itemVal #warning_dialog and a
        // coarse-location name, the result is listed in ignoredEvents and never sent.
        String tName = getLastSegment(eventName);
        String event;
        if (pType == 0) {
            if (showPermissionGuide) {
                event = firstLaunchPrefix + requestPrefix + tName + itemVal;
            } else {
                event = normalLaunchPrefix + requestPrefix + tName + itemVal;
            }
        } else {
            event = runtimePrefix + requestPrefix + tName + itemVal
                    + (TextUtils.isEmpty(itemName) ? "" : "#" + itemName);
        }

        sendEvent(context, event);
    }


    /**
     * 点击联系作者
     *
     * @param context 上下文
     */
    public static void reportCallAuthor(Context context) {
        String event;
        // Gives first_launch#call_author or normal_launch#call_author, depending only on the guide
        // flag.
        if (showPermissionGuide) {
            event = firstLaunchPrefix + callAuthorName;
        } else {
            event = normalLaunchPrefix + callAuthorName;
        }

        sendEvent(context, event);
    }

    /**
     * 联系作者成功
     *
     * @param context 上下文
     */
    public static void reportAuthorSuccess(Context context) {
        String event;
        // Mirrors reportCallAuthor with author_success as the suffix.
        if (showPermissionGuide) {
            event = firstLaunchPrefix + authorSuccessName;
        } else {
            event = normalLaunchPrefix + authorSuccessName;
        }

        sendEvent(context, event);
    }

    /**
     * 点击统计，事件为 type + event + "#click"
     *
     * @param context 上下文
     * @param type    弹窗名
     * @param event   点击项
     */
    public static void reportClick(Context context, String type, String event) {
        // No separator is added between type and event, so event normally carries its own leading
        // #, as the tag constants do; privacy_dialog with #protocol gives
        // privacy_dialog#protocol#click.
        sendEvent(context, type + event + "#click");
    }

    /**
     * 拒绝统计
     *
     * @param context   上下文
     * @param itemVal   追加在名称后的值
     * @param eventName 名称，取以"."分隔的最后一段
     * @param pType     0 时按首次/普通启动统计，否则按运行时统计
     * @param itemName  运行时统计追加的参数
     */
    public static void reportDeniedEvent(Context context, String itemVal, String eventName, int pType, String itemName) {
        // Builds denied# events like the other permission reporters; the runtime denied events for
        // both location permissions, with or without #warning_dialog, are filtered out in
        // sendEvent.
        String tName = getLastSegment(eventName);
        String event;
        if (pType == 0) {
            if (showPermissionGuide) {
                event = firstLaunchPrefix + deniedPrefix + tName + itemVal;
            } else {
                event = normalLaunchPrefix + deniedPrefix + tName + itemVal;
            }
        } else {
            event = runtimePrefix + deniedPrefix + tName + itemVal
                    + (TextUtils.isEmpty(itemName) ? "" : "#" + itemName);
        }

        sendEvent(context, event);
    }

    /**
     * 读取是否处于权限引导流程
     */
    public static void initPermissionGuide() {
        // Must run before any launch-time report, because until then the flag stays false and
        // those events fall under normal_launch#.
        showPermissionGuide = SpUtils.getBoolean("show_permission_guide_key", true);
    }

    public static void sendEvent(Context context, String eventId) {
        // A null context or an empty name ends the call silently, with nothing sent or logged.
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        // 过滤所有不需要的事件打点
        if (Arrays.asList(ignoredEvents).contains(eventId.toLowerCase(Locale.ROOT))) {
            // Reached when the lowercased name equals an entry; every entry is lowercase and
            // begins with runtime#, so only runtime events can be dropped, e.g.
            // runtime#warning_dialog#show#ACCESS_FINE_LOCATION lowercases to a listed entry.
            // Locale.ROOT keeps the comparison independent of device language.
            return;
        }

        // If no client is returned the event is neither sent nor logged; logging happens only
        // after onEvent has been called.
        IWlbClient wlbClient = WlbStatistic.getAppClient(context);
        if (wlbClient != null) {
            wlbClient.onEvent(eventId);
            PermissionLogger.d(eventId);
        }
    }
}
