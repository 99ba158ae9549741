/*
 * Holds the fixed strings that the statistics reports send as project name, app key, event and
 * scene names, result states, failure reasons and parameter keys. StatisticsUtil reads sdkName and
 * appKey to build its client, AppUpgradeScene.appUpgrade as the event name of every upgrade
 * report, and the expId, appVersionCode and appVersionName keys. The other groups are plain values
 * for callers to pass in. Every member is a static final String literal, so the Java compiler
 * inlines it into the code that uses it. A changed value takes effect in a caller only after that
 * caller is recompiled, and any change alters what the reports carry.
 */
package com.jaltetor.upgradecore.statistics;

/**
 * Only static members are declared, so the class and its nested groups are used without creating
 * instances.
 */
public class UpgradeSdkConfig {

    /**
     * 数据流项目名
     */
    public static final String sdkName = "upgrade_sdk";
    /**
     * sdk key
     */
    public static final String appKey = "YOUR_APP_KEY";

    /**
     * Values are reported exactly as written, so case matters: WiFi is a different string from
     * wifi.
     */
    public static class NetTypes {
        /**
         * Wi-Fi网络
         */
        public static final String wifi = "WiFi";
        /**
         * 移动网络标识
         */
        public static final String mobile = "G";
    }

    /**
     * appUpgrade is the single event name sendAppUpgradeEvent uses, so the individual upgrade
     * steps are told apart by page name and position, not by event name.
     */
    public static class AppUpgradeScene {
        /**
         * 安装包和更新检测相关事件上报
         */
        public static final String appUpgrade = "appupgrade";
    }

    /**
     * Step names for the upgrade flow; through sendAppUpgradeEvent such a value arrives as the
     * page name. ignore and ignored are separate values, and download here is the same text as
     * DownloadTypes.download, so the two are told apart only by the field they are sent in.
     */
    public static class UpgradeEvents {
        /**
         * 安装包初始化
         */
        public static final String initApk = "initapk";
        /**
         * 版本检查
         */
        public static final String checkFile = "checkfile";
        /**
         * 显示安装包
         */
        public static final String show = "show";
        /**
         * 请求安装包更新数据
         */
        public static final String request = "request";
        /**
         * 忽略
         */
        public static final String ignore = "ignore";
        /**
         * 用户点击
         */
        public static final String click = "click";
        /**
         * 安装安装包
         */
        public static final String install = "install";
        /**
         * 用户取消
         */
        public static final String cancel = "cancel";
        /**
         * 跳过本次更新
         */
        public static final String ignored = "ignored";
        /**
         * 安装包未准备好
         */
        public static final String packageNotReady = "packagenotready";
        /**
         * 安装包准备就绪
         */
        public static final String packageReady = "packageready";
        /**
         * 安装包合并
         */
        public static final String merge = "merge";
        /**
         * 强制安装引导，用户选择忽略
         */
        public static final String warningCancel = "warningcancel";
        /**
         * 强制安装引导，用户选择去设置
         */
        public static final String warningClick = "warningclick";
        /**
         * 下载安装包
         */
        public static final String download = "download";
    }

    /**
     * Values for a result state; when passed to sendAppUpgradeEvent as resultState they are sent
     * as the report's position.
     */
    public static class ResultStates {
        /**
         * 事件开始
         */
        public static final String start = "start";
        /**
         * 事件成功
         */
        public static final String success = "success";
        /**
         * 事件失败
         */
        public static final String failure = "failure";

    }

    /**
     * Detail values for the ReportParams.reason key. StatisticsUtil never adds a reason by itself,
     * so a caller must put one into the params map it passes.
     */
    public static class FailureReasons {

        /**
         * 请求云控或者请求更新失败
         */
        public static final String requestFailed = "requestfailed";
        /**
         * 互联网不可用
         */
        public static final String internetUnavailable = "internetunavailable";
        /**
         * 黑名单拦截
         */
        public static final String blacklist = "blacklist";
        /**
         * 忽略该版本
         */
        public static final String ignoreVersion = "ignoreversion";

        /**
         * 云控结果显示忽略该版本
         */
        public static final String cloudIgnoreVersion = "cloudignoreversion";
        /**
         * Request解析成bean失败
         */
        public static final String parsingFailed = "parsingfailed";
        /**
         * 24小时
         */
        public static final String within24Hours = "within24hours";
        /**
         * 用户点击取消
         */
        public static final String clickCancel = "clickcancel";
        /**
         * 轮询任务被拦截-时间间隔过短
         */
        public static final String lessTimeInterval = "lesstimeinterval";
        /**
         * 本地安装包为空或者下载失败
         */
        public static final String fileEmpty = "fileempty";

        /**
         *Md5校验
         */
        public static final String checkMd5 = "checkmd5";

    }

    /**
     * Values describing the outcome of a package check; like the other groups, they reach a report
     * only when a caller places them in one.
     */
    public static class PatchCheckStates {

        /**
         * 无需更新
         */
        public static final String noNeed = "noneed";
        /**
         * 安装包不存在
         */
        public static final String notExist = "notexist";
        /**
         * 需要更新
         */
        public static final String need = "need";
        /**
         * 使用差分升级
         */
        public static final String patch = "patch";
        /**
         * 使用全量更新
         */
        public static final String full = "full";
        /**
         * 安装包md5为空
         */
        public static final String md5Null = "md5null";
        /**
         * 读取渠道号失败
         */
        public static final String readChannelFail = "readchannelfail";
    }

    /**
     * Each value is sent exactly as written, for example fromUnknown sends fromunknow, so queries
     * on the reports must match these strings rather than the field names.
     */
    public static class DownloadTypes {
        /**
         * 强制更新
         */
        public static final String force = "force";
        /**
         * 用户主动触发更新
         */
        public static final String initiative = "initiative";
        /**
         * 用户被动触发更新
         */
        public static final String passive = "passive";
        /**
         * 最后一次主动拉起更新
         */
        public static final String last = "last";
        /**
         * 增量更新下载
         */
        public static final String download = "download";
        /**
         * 增量更新下载失败
         */
        public static final String downloadFail = "downloadfail";
        /**
         * 使用全量合并到增量更新
         */
        public static final String fromFull = "fromfull";
        /**
         * 使用增量合成到增量更新
         */
        public static final String fromDiff = "fromdiff";
        /**
         * 没有合并/未知状态
         */
        public static final String fromUnknown = "fromunknow";
    }

    /**
     * 上报数据流的参数
     */
    public static class ReportParams {
        /**
         * 第一级： 从更新库得到的结果，包括：
         * start 开始；
         * success 成功；
         * failure 失败；
         */
        public static final String result = "result";
        /**
         * 第二级： 详细失败原因
         */
        public static final String reason = "reason";
        /**
         * 云控参数受灰度影响的 扩展属性
         */
        public static final String expId = "expID";
        /**
         * 当前app versionCode
         */
        public static final String appVersionCode = "APPVersionCode";
        /**
         * 当前app区分与 versionCode的 显示版本号
         */
        public static final String appVersionName = "APPVersionName";
        /**
         * 触发当前更新，最终更新至的versionCode
         */
        public static final String tarVersionCode = "tarVersionCode";
        /**
         * tarVersionCode 区分与 versionCode的 显示版本号
         */
        public static final String tarVersionName = "tarVersionName";
        /**
         * 增量更新下载的 下载类型
         */
        public static final String downloadReturn = "downloadreturn";
        /**
         * 备用字段
         */
        public static final String info = "info";
        /**
         * 当前网络环境
         */
        public static final String netType = "netType";
    }

}
