package com.jaltetor.commonlib.utils;

import utils.SpUtils;

/** The upgrade SDK's preferences: its own store in the app's key-value store (utils.SpUtils). */
public final class SPUtil {
    public static final String STORE = "upgrade2345";

    private SPUtil() {
    }

    public static String getValue(String key) {
        return SpUtils.getString(STORE, key, "");
    }

    public static String getValue(String key, String def) {
        return SpUtils.getString(STORE, key, def);
    }

    public static long getValue(String key, long def) {
        return SpUtils.getLong(STORE, key, def);
    }

    public static int getValue(String key, int def) {
        return SpUtils.getInt(STORE, key, def);
    }

    public static boolean getValue(String key, boolean def) {
        return SpUtils.getBoolean(STORE, key, def);
    }

    public static void setValue(String key, String value) {
        SpUtils.putString(STORE, key, value);
    }

    public static void setValue(String key, long value) {
        SpUtils.putLong(STORE, key, value);
    }

    public static void setValue(String key, int value) {
        SpUtils.putInt(STORE, key, value);
    }

    public static void setValue(String key, boolean value) {
        SpUtils.putBoolean(STORE, key, value);
    }

    public static void remove(String key) {
        SpUtils.remove(STORE, key);
    }
}
