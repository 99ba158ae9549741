/*
 * String constants for mode names; ONLINE and ONLINE_LEGACY share the value "online", so equals
 * checks cannot tell them apart.
 */
package com.mobile2345.env;

public class ModeConstants {
    public static final String ONLINE = "online";
    public static final String ONE_KEY = "one_key";
    public static final String STAGE1 = "st1";
    public static final String STAGE2 = "st2";

    public static final String ONLINE_LEGACY = "online";
    public static final String STAGE3 = "st3";
    public static final String CUSTOM = "#custom#";
}
