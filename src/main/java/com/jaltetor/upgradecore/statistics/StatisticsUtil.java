/*
 * Reports analytics events through a WlbStatistic client and, when UpgradeManager allows it, also
 * through MobclickAgent. sendEvent and sendPageEvent each build a new client, attach the channel
 * and the host app's version name as columns, and send one event. sendAppUpgradeEvent adds version
 * and experiment parameters, then routes through sendPageEvent under the fixed appupgrade event
 * name. The static fields versionName, versionCode, expId and channel are shared by every call:
 * the version pair is filled lazily from PackageUtils, while expId and channel stay null until
 * their setters run.
 */
package com.jaltetor.upgradecore.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;
import com.umeng.analytics.MobclickAgent;
import logging.LogUtils;
import util.PackageUtils;
import com.jaltetor.upgradecore.manager.UpgradeManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StatisticsUtil {

    public static final String logTag = "StatisticsUtil";

    /**
     * 发送单个事件
     *
     * @param context
     * @param eventName
     */
    public static void sendEvent(Context context, String eventName) {
        if (context == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        LogUtils.d(logTag,"Send Event ----> " + eventName);
        IWlbClient builder = WlbStatistic.newClientBuilder(context)
                .projectName(UpgradeSdkConfig.sdkName)
                .appKey(UpgradeSdkConfig.appKey)
                .versionName("2.14.3")
                .versionCode(21403)
                .channel(PackageUtils.getPackageName())
                .build();
        // The version name is read from PackageUtils on first use and cached in the static field;
        // an empty result is read again on the next call.
        if (TextUtils.isEmpty(versionName)) {
            versionName = PackageUtils.getVersionName();
        }

        // When no client is built, the statistics send is skipped, but the MobclickAgent report
        // below still runs.
        if (builder != null) {
            // column1 carries the value from setChannel, not the package name given to the
            // builder, and expId goes under the extra key upgrade_test_id.
            builder.newPropEvent(eventName)
                    .column1(channel)
                    .column2(versionName)
                    .addExtendProp("upgrade_test_id", expId)
                    .send();
        }
        sendUmengEvent(context,eventName);
    }

    /**
     * @param context
     * @param actionName
     * @param sceneName
     * @param eventName
     * @param propMap
     */
    public static void sendPageEvent(Context context,String actionName,  String sceneName, String eventName, Map<String, String> propMap) {
        if (context == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        // Logs as eventName#actionName#sceneName@[entries], for example
        // appupgrade#download#success@[APPVersionCode=..., APPVersionName=..., expID=...] for an
        // upgrade report.
        LogUtils.d( logTag,"Send Event ----> " + eventName + "#" + actionName + "#" + sceneName + "@"
                + (propMap == null ? "" : Arrays.toString(propMap.entrySet().toArray())));
        IWlbClient wlbClient = WlbStatistic.newClientBuilder(context)
                .projectName(UpgradeSdkConfig.sdkName)
                .appKey(UpgradeSdkConfig.appKey)
                .versionName("2.14.3")
                .versionCode(21403)
                .channel(PackageUtils.getPackageName())
                .build();

        if (TextUtils.isEmpty(versionName)) {
            versionName = PackageUtils.getVersionName();
        }

        if (wlbClient != null) {
            wlbClient.newPropEvent(eventName)
                    .pageName(actionName).position(sceneName)
                    .column1(channel).column2(versionName).addExtendProps(propMap)
                    .send();
        }
        sendUmengEvent(context,eventName);
    }

    /**
     * 发送安装包流程数据流
     */
    public static void sendAppUpgradeEvent(Context context,String eventName,
                                           String resultState,Map<String, String> params) {
        if (context == null) {
            return;
        }
        // A missing map is replaced, but a given map is filled in place, so the caller's map keeps
        // the three entries added below.
        if (params  == null){
            params = new HashMap<>();
        }
        if (TextUtils.isEmpty(versionCode)){
            // versionCode is filled only here, so sendEvent and sendPageEvent never read or cache
            // it.
            versionCode = String.valueOf(PackageUtils.getVersionCode());
        }
        if (TextUtils.isEmpty(versionName)) {
            versionName = PackageUtils.getVersionName();
        }
        params.put(UpgradeSdkConfig.ReportParams.appVersionCode, versionCode);
        params.put(UpgradeSdkConfig.ReportParams.appVersionName, versionName);
        params.put(UpgradeSdkConfig.ReportParams.expId, expId);
        // The arguments shift one place here: eventName becomes the page name, resultState the
        // position, and the event itself is always appupgrade. For example, eventName download
        // with state success sends event appupgrade, page download, position success, and
        // MobclickAgent also receives appupgrade rather than download.
        sendPageEvent(context,eventName, resultState,
            UpgradeSdkConfig.AppUpgradeScene.appUpgrade, params);
    }

    /**
     * 同时上报到友盟
     * @param context
     * @param eventName
     */
    public static void sendUmengEvent(Context context,String eventName){
        if (context == null || TextUtils.isEmpty(eventName))
            return;
        if(UpgradeManager.isReportToUmeng()) {
            try {
                MobclickAgent.onEvent(context, eventName);
            } catch (Exception e) {
                // 友盟上报失败不影响流程
            }
        }
    }

    /**
     * The host app's version pair, cached on first use by the send methods and then reused for the
     * rest of the process.
     */
    public static String versionName = "";
    public static String versionCode = "";

    public static void setExpId(String expId) {
        StatisticsUtil.expId = expId;
    }

    /**
     * The experiment id attached by sendEvent and sendAppUpgradeEvent; calls made straight to
     * sendPageEvent do not add it.
     */
    public static String expId;

    public static void setChannel(String channel) {
        StatisticsUtil.channel = channel;
    }

    /**
     * Sent as column1 by sendEvent and sendPageEvent.
     */
    public static String channel;


}
