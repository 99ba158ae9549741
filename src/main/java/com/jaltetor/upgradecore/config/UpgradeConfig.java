package com.jaltetor.upgradecore.config;

import com.jaltetor.commonlib.interfacz.IAleartToastMaker;

import java.util.ArrayList;
import java.util.List;

/**
 * How the app set up the upgrade SDK: its key on the update server, the screens over which no
 * update dialog pops up, the look (theme 1 = red buttons, toast view) and the first-start rules.
 */
public class UpgradeConfig {
    private final String appkey;
    private final List<String> popBlackList;
    private final int theme;
    private final IAleartToastMaker alertToastMaker;
    private final boolean ignoreForceUpgradeFirstTime;
    private final boolean ignoreNormalUpgradeFirstTime;
    private final boolean reportToUmeng;

    private UpgradeConfig(UpgradeConfigBuilder b) {
        appkey = b.appkey;
        popBlackList = b.popBlackList;
        theme = b.theme;
        alertToastMaker = b.alertToastMaker;
        ignoreForceUpgradeFirstTime = b.ignoreForceUpgradeFirstTime;
        ignoreNormalUpgradeFirstTime = b.ignoreNormalUpgradeFirstTime;
        reportToUmeng = b.reportToUmeng;
    }

    public String getAppkey() {
        return appkey;
    }

    public List<String> getPopBlackList() {
        return popBlackList;
    }

    public int getTheme() {
        return theme;
    }

    public IAleartToastMaker getAlertToastMaker() {
        return alertToastMaker;
    }

    public boolean isIgnoreForceUpgradeFirstTime() {
        return ignoreForceUpgradeFirstTime;
    }

    public boolean isIgnoreNormalUpgradeFirstTime() {
        return ignoreNormalUpgradeFirstTime;
    }

    public boolean isReportToUmeng() {
        return reportToUmeng;
    }

    public static class UpgradeConfigBuilder {
        private String appkey = "";
        private List<String> popBlackList = new ArrayList<>();
        private int theme;
        private IAleartToastMaker alertToastMaker;
        private boolean ignoreForceUpgradeFirstTime;
        private boolean ignoreNormalUpgradeFirstTime;
        private boolean reportToUmeng;

        public UpgradeConfigBuilder setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public UpgradeConfigBuilder setPopBlackList(List<String> popBlackList) {
            this.popBlackList = popBlackList == null ? new ArrayList<String>() : popBlackList;
            return this;
        }

        public UpgradeConfigBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public UpgradeConfigBuilder setAlertToastMaker(IAleartToastMaker maker) {
            this.alertToastMaker = maker;
            return this;
        }

        public UpgradeConfigBuilder setIgnoreFirstTime(boolean force, boolean normal) {
            this.ignoreForceUpgradeFirstTime = force;
            this.ignoreNormalUpgradeFirstTime = normal;
            return this;
        }

        public UpgradeConfigBuilder setReportToUmeng(boolean reportToUmeng) {
            this.reportToUmeng = reportToUmeng;
            return this;
        }

        public UpgradeConfig build() {
            return new UpgradeConfig(this);
        }
    }
}
