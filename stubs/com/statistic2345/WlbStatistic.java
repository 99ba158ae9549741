/* Stand-in for the 2345 statistics SDK (not served): events are kept in memory and logged. */
package com.statistic2345;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WlbStatistic {
    /** Every event sent through any client, oldest first. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static final Recorder APP_CLIENT = new Recorder("app");

    private WlbStatistic() {
    }

    /** The device uid the SDK would assign: made once per install and kept in its own prefs. */
    public static String getUid(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences("wlb_stand_in", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = java.util.UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public static IWlbClient getAppClient(Context context) {
        return APP_CLIENT;
    }

    public static Builder newClientBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private String projectName = "app";

        public Builder projectName(String name) {
            projectName = name;
            return this;
        }

        public Builder appKey(String key) {
            return this;
        }

        public Builder versionName(String name) {
            return this;
        }

        public Builder versionCode(int code) {
            return this;
        }

        public Builder channel(String channel) {
            return this;
        }

        public IWlbClient build() {
            return new Recorder(projectName);
        }
    }

    private static final class Recorder implements IWlbClient {
        private final String project;

        Recorder(String project) {
            this.project = project;
        }

        @Override
        public void onEvent(String eventId) {
            EVENTS.add(eventId);
            Log.d("WlbStatistic", project + ": " + eventId);
        }

        @Override
        public PropEvent newPropEvent(String eventId) {
            Map<String, String> props = new LinkedHashMap<>();
            return new PropEvent() {
                private PropEvent put(String k, String v) {
                    props.put(k, v);
                    return this;
                }

                public PropEvent column1(String v) { return put("column1", v); }

                public PropEvent column2(String v) { return put("column2", v); }

                public PropEvent addExtendProp(String k, String v) { return put(k, v); }

                public PropEvent addExtendProps(Map<String, String> m) {
                    if (m != null) props.putAll(m);
                    return this;
                }

                public PropEvent pageName(String v) { return put("pageName", v); }

                public PropEvent position(String v) { return put("position", v); }

                public void send() { onEvent(eventId + props); }
            };
        }
    }
}
