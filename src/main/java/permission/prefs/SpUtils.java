/*
 * Wraps Android SharedPreferences access through the application returned by
 * EPermission.getApplication(). Typed key-only getters and putters target the SP_NAME_LIBRARY
 * file, while getValue, putValue and containsKey take a file name. Every access goes through
 * getSharedPreferences, which yields null when no application is set or the name is empty, so
 * callers get fallback values (0, "", false or null) instead of an exception. Writes go through
 * getEditor and then applyEditor. migrateSpData is guarded by a stored flag and copies a fixed set
 * of PrefKeys entries from package-specific legacy files and the package-named "_sp" file into the
 * library file by way of migrateOldKeys.
 */
package permission.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mobile2345.epermission.EPermission;

import norvovel.PermissionLogger;

/**
 * 小工具类
 */
public class SpUtils {
    /**
     * Legacy file names and package names; migrateSpData matches the running package against the
     * PKG_ values to choose which SP_NAME_ file to copy from.
     */
    public static final String SP_NAME_PLANET_SDK = "planetSdk";
    public static final String PKG_MARKET = "com.market2345";
    public static final String SP_NAME_POPNEWS = "popnews";
    public static final String PKG_POPNEWS = "com.popnews2345";
    public static final String PKG_PLANET_LIGHT = "com.planet.light2345";
    /**
     * Target file of every key-only getter and putter here and the destination of migrateOldKeys.
     */
    public static final String SP_NAME_LIBRARY = "com_light2345_permissionlibrary";
    public static final String SP_NAME_PLANET_LIGHT = "planetLight";
    public static final String PKG_BROWSER_LLQHZ = "com.browser_llqhz";
    public static final String PKG_BROWSER = "com.browser2345";
    public static final String PKG_DAOHANG = "com.daohang2345";

    /**
     * Returns 0 rather than defaltValue when the key is empty or no preferences are available; for
     * example, getLong("", 5) gives 0. getInt and getFloat behave the same way.
     */
    public static long getLong(String key, long defaltValue) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        SharedPreferences pre = getSharedPreferences(SpUtils.SP_NAME_LIBRARY);
        return pre != null ? pre.getLong(key, defaltValue) : 0;
    }

    /**
     * Picks the typed editor call from the runtime type of value. An empty name or a null value
     * skips the write silently rather than removing the key.
     */
    public static void putValue(String fileName, String key, Object value) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(key) || value == null) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(fileName);
        if (editor != null) {
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                // Other types are stored as text, so a Double 1.5 becomes the string "1.5" and
                // must be read back with a String default.
                editor.putString(key, value.toString());
            }
            applyEditor(editor);
        }
    }

    /**
     * Gives false both when the key is absent and when no preferences can be opened.
     */
    public static boolean containsKey(String fileName, String key) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(fileName);
        return sharedPreferences != null && sharedPreferences.contains(key);
    }

    public static int getInt(String key, int defaltValue) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }

        SharedPreferences pre = getSharedPreferences(SpUtils.SP_NAME_LIBRARY);
        return pre != null ? pre.getInt(key, defaltValue) : 0;
    }

    /**
     * 把 fileName 中已有的配置项复制到 SP_NAME_LIBRARY
     */
    public static void migrateOldKeys(String fileName) {
        // Each block copies a key only if the source file contains it, so absent keys are not
        // written as defaults over values already in the target. The default passed to getValue
        // selects the typed read, so it must match the stored type. A mismatch makes
        // SharedPreferences throw ClassCastException, which the outer catch absorbs, skipping
        // every later block.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        try {
            boolean containsKey = SpUtils.containsKey(fileName, PrefKeys.KEY_IS_FIRST_SHOW);
            if (containsKey) {
                {
                    Object fistShow = SpUtils.getValue(fileName,
                            PrefKeys.KEY_IS_FIRST_SHOW, false);
                    SpUtils.putValue(SpUtils.SP_NAME_LIBRARY,
                            PrefKeys.KEY_IS_FIRST_SHOW, fistShow);
                    PermissionLogger.d(fileName + " contains spkey IS_FIRST_SHOW value=" + fistShow + " put to new file com_light2345_permissionsdk");
                }
            }

            {
                if (SpUtils.containsKey(fileName,
                        PrefKeys.KEY_SHOW_PRIVACY_AGREEMENT)) {
                    Object showPrivacyAgreementValue = SpUtils.getValue(fileName,
                            PrefKeys.KEY_SHOW_PRIVACY_AGREEMENT, false);
                    SpUtils.putValue(SpUtils.SP_NAME_LIBRARY,
                            PrefKeys.KEY_SHOW_PRIVACY_AGREEMENT, showPrivacyAgreementValue);
                    PermissionLogger.d(fileName + " contains spkey SHOW_PRIVACY_AGREEMENT_KEY value=" + showPrivacyAgreementValue + " put to new file com_light2345_permissionsdk");
                }
            }

            {
                if (SpUtils.containsKey(fileName,
                        PrefKeys.KEY_SHOW_PERMISSION_GUIDE)) {
                    Object SHOW_PERMISSION_GUIDE = SpUtils.getValue(fileName,
                            PrefKeys.KEY_SHOW_PERMISSION_GUIDE, false);
                    SpUtils.putValue(SpUtils.SP_NAME_LIBRARY,
                            PrefKeys.KEY_SHOW_PERMISSION_GUIDE, SHOW_PERMISSION_GUIDE);
                    PermissionLogger.d(fileName + " contains spkey SHOW_PERMISSION_GUIDE_KEY value=" + SHOW_PERMISSION_GUIDE + " put to new file com_light2345_permissionsdk");
                }
            }

            {
                if (SpUtils.containsKey(fileName,
                        PrefKeys.KEY_SHOW_RESULT_AFTER_REQUEST)) {
                    // The default 0 is an Integer, so this count is read with getInt and written
                    // back as an Integer.
                    Object SHOW_RESULT_AFTER_REQUEST = SpUtils.getValue(fileName,
                            PrefKeys.KEY_SHOW_RESULT_AFTER_REQUEST, 0);
                    SpUtils.putValue(SpUtils.SP_NAME_LIBRARY,
                            PrefKeys.KEY_SHOW_RESULT_AFTER_REQUEST, SHOW_RESULT_AFTER_REQUEST);
                    PermissionLogger.d(fileName + " contains spkey SHOW_RESULT_AFTER_REQUEST_KEY value=" + SHOW_RESULT_AFTER_REQUEST + " put to new file com_light2345_permissionsdk");
                }
            }

            {
                if (SpUtils.containsKey(fileName,
                        PrefKeys.KEY_REQUEST_PERMISSION_COUNT)) {
                    Object REQUEST_PERMISSION_COUNT = SpUtils.getValue(fileName,
                            PrefKeys.KEY_REQUEST_PERMISSION_COUNT, 0);
                    SpUtils.putValue(SpUtils.SP_NAME_LIBRARY,
                            PrefKeys.KEY_REQUEST_PERMISSION_COUNT, REQUEST_PERMISSION_COUNT);
                    PermissionLogger.d(fileName + " contains spkey REQUEST_PERMISSION_COUNT_KEY value=" + REQUEST_PERMISSION_COUNT + " put to new file com_light2345_permissionsdk");
                }
            }

            {
                if (SpUtils.containsKey(fileName,
                        PrefKeys.KEY_PERMISSION_DIALOG_FIRST_SHOW)) {
                    Object PERMISSION_DIALOG_FIRST_SHOW = SpUtils.getValue(fileName,
                            PrefKeys.KEY_PERMISSION_DIALOG_FIRST_SHOW, false);
                    SpUtils.putValue(SpUtils.SP_NAME_LIBRARY,
                            PrefKeys.KEY_PERMISSION_DIALOG_FIRST_SHOW, PERMISSION_DIALOG_FIRST_SHOW);
                    PermissionLogger.d(fileName + " contains spkey PERMISSION_DIALOG_FIRST_SHOW_KEY value=" + PERMISSION_DIALOG_FIRST_SHOW + " put to new file com_light2345_permissionsdk");

                }
            }
            {
                if (SpUtils.containsKey(fileName,
                        PrefKeys.KEY_PERMISSION_DIALOG_FROM_SETTING_FIRST_SHOW)) {
                    Object PERMISSION_DIALOG_FROM_SETTING_FIRST_SHOW = SpUtils.getValue(fileName,
                            PrefKeys.KEY_PERMISSION_DIALOG_FROM_SETTING_FIRST_SHOW, false);
                    SpUtils.putValue(SpUtils.SP_NAME_LIBRARY,
                            PrefKeys.KEY_PERMISSION_DIALOG_FROM_SETTING_FIRST_SHOW, PERMISSION_DIALOG_FROM_SETTING_FIRST_SHOW);
                    PermissionLogger.d(fileName + " contains spkey PERMISSION_DIALOG_FROM_SETTING_FIRST_SHOW_KEY value=" + PERMISSION_DIALOG_FROM_SETTING_FIRST_SHOW + " put to new file com_light2345_permissionsdk");
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 缺省请支持
     */
    public static Object getValue(String fileName, String key, Object defaultValue) {
        // The read type is chosen from defaultValue. A null default, or one of another type such
        // as Double, returns null even when the key exists. An empty name or key, or unavailable
        // preferences, also give null.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(key)) {
            return null;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(fileName);
        if (sharedPreferences != null) {
            if (defaultValue instanceof String) {
                return sharedPreferences.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return sharedPreferences.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sharedPreferences.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sharedPreferences.getLong(key, (Long) defaultValue);
            }
        }
        return null;
    }

    /**
     * Removes the key only from SP_NAME_LIBRARY, not from any legacy file.
     */
    public static void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SpUtils.SP_NAME_LIBRARY);
        if (editor != null) {
            editor.remove(key);
            applyEditor(editor);
        }
    }

    /**
     * Opens the named file in MODE_PRIVATE; returns null when no application has been set or the
     * name is empty.
     */
    public static SharedPreferences getSharedPreferences(String fileName) {
        return EPermission.getApplication() != null && !TextUtils.isEmpty(fileName) ? EPermission.getApplication()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE) : null;
    }

    public static void putFloat(String key, float value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SpUtils.SP_NAME_LIBRARY);
        if (editor != null) {
            editor.putFloat(key, value);
            applyEditor(editor);
        }
    }

    public static void putBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SpUtils.SP_NAME_LIBRARY);
        if (editor != null) {
            editor.putBoolean(key, value);
            applyEditor(editor);
        }
    }

    /**
     * apply() updates the in-memory map at once and writes to disk asynchronously, reporting no
     * success or failure.
     */
    public static void applyEditor(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }

        editor.apply();
    }

    /**
     * 获取各应用的SP files name名称
     */
    public static String getSpName() {
        // For a package "com.example" the name is "com.example_sp"; null when no application is
        // set, which migrateOldKeys then ignores through its empty-name check.
        if (EPermission.getApplication() != null) {
            return EPermission.getApplication().getPackageName() + "_sp";
        }

        return null;
    }

    public static String getString(String key, String defaltValue) {
        if (TextUtils.isEmpty(key)) {
            // Returns "" instead of defaltValue when the key is empty or preferences are
            // unavailable.
            return "";
        }
        SharedPreferences pre = getSharedPreferences(SpUtils.SP_NAME_LIBRARY);
        return pre != null ? pre.getString(key, defaltValue) : "";
    }

    public static SharedPreferences.Editor getEditor(String fileName) {
        SharedPreferences pre = getSharedPreferences(fileName);
        return pre != null ? pre.edit() : null;
    }

    public static void putString(String key, String value) {
        // A null value is ignored; it does not clear the stored entry.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SpUtils.SP_NAME_LIBRARY);
        if (editor != null) {
            editor.putString(key, value);
            applyEditor(editor);
        }
    }

    public static boolean getBoolean(String key, boolean defaltValue) {
        // Falls back to false, not defaltValue, when preferences are unavailable; only an existing
        // file honours the default.
        boolean value = false;
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences pre = getSharedPreferences(SpUtils.SP_NAME_LIBRARY);
            value = pre != null && pre.getBoolean(key, defaltValue);
        }
        return value;
    }

    /**
     * 转移数据
     */
    public static void migrateSpData() {
        try {
            // The default true makes a fresh install migrate. With no application set, getBoolean
            // yields false and the method returns here, so the getPackageName call below only runs
            // once an application exists.
            boolean needReload = getBoolean(PrefKeys.KEY_SP_NEED_RELOAD_DATA, true);
            if (!needReload) {
                return;
            }
            // The flag is cleared before copying, so a failure partway through is not retried on a
            // later call.
            putBoolean(PrefKeys.KEY_SP_NEED_RELOAD_DATA, false);

            String pkgName = EPermission.getApplication().getPackageName();

            if (!TextUtils.isEmpty(pkgName)) {
                // Selects the legacy source file by package; the browser, llqhz and daohang
                // packages share SP_NAME_PLANET_SDK with the market package, and any other package
                // copies only from the "_sp" file.
                switch (pkgName) {
                    case PKG_MARKET:
                        PermissionLogger.d("application id = " + pkgName + " copy data from SP_NAME_XINGQIUSDK and SP_NAME_DEFAULE_NAME");
                        migrateOldKeys(SP_NAME_PLANET_SDK);
                        break;
                    case PKG_POPNEWS:
                        PermissionLogger.d("application id = " + pkgName + " copy data from SP_NAME_QUKANKAN");
                        migrateOldKeys(SP_NAME_POPNEWS);
                        break;
                    case PKG_PLANET_LIGHT:
                        PermissionLogger.d("application id = " + pkgName + " copy data from SP_NAME_WANZHUANXINGQIU");
                        migrateOldKeys(SP_NAME_PLANET_LIGHT);
                        break;
                    case PKG_BROWSER:
                    case PKG_BROWSER_LLQHZ:
                    case PKG_DAOHANG:
                        PermissionLogger.d("application id = " + pkgName + " copy data from SP_NAME_XINGQIUSDK");
                        migrateOldKeys(SP_NAME_PLANET_SDK);
                        break;
                    default:
                        break;
                }
            }

            // Runs for every package after the package-specific copy, so a key present in both
            // sources ends with the "_sp" file's value in the library file.
            PermissionLogger.d("application id = " + pkgName + " copy data from SP_NAME_DEFAULE_NAME");
            migrateOldKeys(getSpName());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empty keys or unavailable preferences make this a no-op, as with the other key-only putters.
     */
    public static void putInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SpUtils.SP_NAME_LIBRARY);
        if (editor != null) {
            editor.putInt(key, value);
            applyEditor(editor);
        }
    }

    /**
     * Returns 0 rather than defaltValue when the key is empty or preferences are unavailable.
     */
    public static float getFloat(String key, float defaltValue) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        SharedPreferences pre = getSharedPreferences(SpUtils.SP_NAME_LIBRARY);
        return pre != null ? pre.getFloat(key, defaltValue) : 0;
    }

    public static void putLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SpUtils.SP_NAME_LIBRARY);
        if (editor != null) {
            editor.putLong(key, value);
            applyEditor(editor);
        }
    }

}
