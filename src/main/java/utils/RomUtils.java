/*
 * Gathers facts about the device and its environment: the vendor ROM name and version, the SDK
 * level, screen and keyguard state, display cutouts, and signs of debugging or modification. ROM
 * details come from initRomInfo, which reads system properties through the hidden
 * SystemProperties.get, looked up by reflection, and fills the shared static romName and
 * romVersion. getRomName and getRomVersion run initRomInfo on first use, guarded by
 * romInitialized. Other getters cache a single Build value in a static field on first call. The
 * screen and keyguard checks need AppContext to hold a context before they run.
 */
package utils;

import app.config.AppContext;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import utils.LogUtils;

public class RomUtils {
    /**
     * Keys passed to the reflected SystemProperties.get; initRomInfo reads only some of them.
     */
    public static final String PROP_DISPLAY_ID = "ro.build.display.id";
    public static final String PROP_INCREMENTAL = "ro.build.version.incremental";
    public static final String PROP_SMARTISAN_VERSION = "ro.smartisan.version";
    public static final String PROP_EMUI_VERSION = "ro.build.version.emui";
    public static final String PROP_OPPO_ROM = "ro.build.version.opporom";
    public static final String PROP_BRAND = "ro.product.brand";
    public static final String PROP_QIKU_VERSION = "ro.qiku.version.release";
    public static final String PROP_EMUI_VERSION_ALT = "ro.build.version.emui";
    public static final String PROP_SYSTEM_VERSION = "ro.product.system.version";
    public static final String PROP_YULONG_VERSION = "ro.yulong.version.release";
    public static final String PROP_YUNOS_VERSION = "ro.yunos.version";
    public static final String PROP_DISPLAY_ID_ALT = "ro.build.display.id";
    public static final String PROP_VIVO_DISPLAY_ID = "ro.vivo.os.build.display.id";

    /**
     * Some entries are brand strings matched in initRomInfo's first switch; others are the names
     * written into romName.
     */
    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_FLYME = "Flyme OS";
    public static final String ROM_EMUI = "EMUI";
    public static final String ROM_EMUI_LABEL = "EMUI";
    public static final String ROM_COLOR_OS = "Color OS";
    public static final String ROM_360OS = "360os";
    public static final String ROM_GIONEE = "gionee";
    public static final String ROM_AMIGO = "Amigo";
    public static final String ROM_SMARTISAN = "smartisan";
    public static final String ROM_SMARTISAN_OS = "smartisan os";
    public static final String ROM_FUNTOUCH = "Funtouch OS";
    public static final String ROM_YUNOS = "yunos";
    public static final String ROM_VIVO = "vivo";
    public static final String ROM_XIAOMI = "xiaomi";
    public static final String ROM_OPPO = "oppo";
    public static final String ROM_HUAWEI = "huawei";
    public static final String ROM_HONOR = "honor";
    public static final String ROM_MEIZU = "meizu";
    public static final String ROM_KOOBEE = "koobee";
    public static final String ROM_DIDO = "Dido";
    /**
     * Zero marks the cache as unfilled; getSdkVersion fills it from SDK_INT on its first call.
     */
    public static int sdkVersionCache = 0;
    /**
     * Written by initRomInfo and its helpers; it stays empty when no ROM is recognised or the
     * property read fails before a name is set.
     */
    public static String romName = "";
    public static String romVersion = "";
    /**
     * Set at the end of initRomInfo even after a failure, so a failed probe is not retried.
     */
    public static boolean romInitialized = false;
    /**
     * Null until getAndroidRelease caches the Build release string.
     */
    public static String androidRelease;

    public RomUtils() {
    }

    /**
     * Runs initRomInfo on the first call; later calls return the stored name, which may be empty.
     */
    public static String getRomName() {
        if (!romInitialized) {
            initRomInfo();
        }
        return romName;
    }

    /**
     * Initialised lazily in the same way as getRomName; the result is empty when no version was
     * found.
     */
    public static String getRomVersion() {
        if (!romInitialized) {
            initRomInfo();
        }

        return romVersion;
    }

    public static String getAndroidRelease() {
        if (androidRelease == null) {
            androidRelease = Build.VERSION.RELEASE;
        }

        return androidRelease;
    }

    public static int getOsKind() {
        return 1;
    }

    public static String getOsName() {
        return "android";
    }

    public static int getSdkVersion() {
        if (sdkVersionCache == 0) {
            sdkVersionCache = Build.VERSION.SDK_INT;
        }

        return sdkVersionCache;
    }

    /**
     * The comparison is strict, so isSdkAbove(29) is true on SDK 30 and false on 29, and a zero or
     * negative argument always gives false.
     */
    public static boolean isSdkAbove(int buildVersion) {
        return buildVersion > 0 && Build.VERSION.SDK_INT > buildVersion;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static boolean isNotchLegacy() {
        return false;
    }

    /**
     * Reports a cutout only when the root insets list at least one bounding rect. Root insets are
     * null until the decor view is attached, so a call before the window is shown yields false. An
     * exception is printed and counts as no notch, and the result is logged under the tag OSUtils.
     */
    public static boolean hasNotch(Activity act) {
        boolean hasNotch = false;
        if (act == null) {
            return false;
        }

        try {
            WindowInsets rootWindowInsets = act.getWindow()
                    .getDecorView()
                    .getRootWindowInsets();
            if (rootWindowInsets != null) {
                DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects != null && rects.size() > 0) {
                        hasNotch = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.errorTag("OSUtils", "hasNotch: " + hasNotch);
        return hasNotch;
    }

    /**
     * "power" is the PowerManager service name, and isInteractive is used as the screen-on test; a
     * null service gives false.
     */
    public static boolean isScreenOn() {
        PowerManager mgr = (PowerManager) AppContext.getContext()
                .getSystemService("power");
        return null != mgr && mgr.isInteractive();
    }

    /**
     * "keyguard" is the KeyguardManager service name; a null service gives false.
     */
    public static boolean isKeyguardLocked() {
        KeyguardManager mgr = (KeyguardManager) AppContext.getContext()
                .getSystemService("keyguard");
        return null != mgr && mgr.isKeyguardLocked();
    }

    public static boolean isTablet() {
        return false;
    }

    public static boolean isVirtualDevice() {
        return false;
    }

    /**
     * Takes a snapshot of the main thread's current stack and walks it from the outermost frame
     * inward. It returns true at the first class name containing either substring. Only frames
     * live at the moment of the call are seen, and an exception counts as false.
     */
    public static boolean isXposedHooked() {
        try {
            Thread currentThread = Looper.getMainLooper().getThread();
            StackTraceElement[] elements = currentThread.getStackTrace();

            for (int i = elements.length - 1; i >= 0; --i) {
                StackTraceElement element = elements[i];
                String className = element.getClassName();

                if (className.contains("XposedBridge") || className.contains("xposed")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * API level 30 is Android 11 (R).
     */
    public static boolean isAndroidROrLater() {
        return Build.VERSION.SDK_INT >= 30;
    }

    @SuppressLint("InlinedApi")
    public static boolean isAdbEnabled() {
        try {
            getSdkVersion();
            // Settings.Secure.getInt without a default throws SettingNotFoundException when the
            // key is absent; the catch turns that, like any other exception, into false.
            int enabledFlag = Settings.Secure.getInt(AppContext.getContext()
                            .getContentResolver(),
                    "adb_enabled");
            // Any positive value counts as enabled.
            return enabledFlag > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Tests each PATH directory for a file named su; with PATH unset or empty the list is null and
     * the result is false. Only the file's existence is checked.
     */
    public static boolean isRooted() {
        List<String> paths = getPathDirs();
        if (paths != null) {
            for (String dir : paths) {
                if (new File(dir + "/su").exists()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Callers get null, not an empty list, when PATH is unset or empty. Otherwise the result is a
     * fixed-size list backed by the split array. Empty segments between adjacent colons stay in it
     * as empty strings, while split drops trailing empty ones.
     */
    public static List<String> getPathDirs() {
        String path = System.getenv("PATH");
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            String[] sp = path.split(":");
            List<String> pathList = Arrays.asList(sp);
            return pathList;
        }
    }

    /**
     * Invokes the reflected static getter with a null receiver and the version key. A null, empty
     * or whitespace-only value leaves the shared fields untouched and returns false. On success it
     * writes both romName and romVersion, and initRomInfo stops probing.
     */
    public static boolean tryReadYunos(Method method) {
        if (method == null) {
            return false;
        } else {
            String version;
            try {
                version = (String) method.invoke(null, PROP_YUNOS_VERSION);
                if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(version.trim())) {
                    romName = ROM_YUNOS;
                    romVersion = version;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    }

    /**
     * Tries two keys in order and the first non-blank value wins. Both keys map to the same ROM
     * name, and the version is stored untrimmed.
     */
    public static boolean tryReadRom360(Method method) {
        if (method == null) {
            return false;
        } else {
            try {
                String version = (String) method.invoke(null, PROP_QIKU_VERSION);
                if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(version.trim())) {
                    romName = ROM_360OS;
                    romVersion = version;
                    return true;
                }

                // Reached only when the first key gave a null, empty or blank value.
                version = (String) method.invoke(null, PROP_YULONG_VERSION);
                if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(version.trim())) {
                    romName = ROM_360OS;
                    romVersion = version;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    }

    /**
     * Probes in a fixed order: tryReadRom360, then tryReadYunos, then the brand property. Each
     * later step runs only if the earlier ones found nothing. A reflection failure is printed and
     * keeps any fields already set, and romInitialized still becomes true afterwards.
     */
    public static void initRomInfo() {
        try {
            // SystemProperties is a hidden platform class, so it is found by name, and its
            // one-string get is invoked statically.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", new Class[] {String.class});
            if (!tryReadRom360(method)) {
                if (!tryReadYunos(method)) {
                    // With an empty brand, verMp stays null and no version is read, so romName and
                    // romVersion keep their earlier values.
                    String brand = (String) method.invoke(null, PROP_BRAND);
                    String verMp = null;
                    if (!TextUtils.isEmpty(brand)) {
                        // Lower-casing lets a brand property in upper or mixed case match the
                        // lower-case constants.
                        brand = brand.toLowerCase();
                        int brandIndex;
                        // Maps the brand to an index for the second switch; an unmatched brand
                        // gets -1.
                        switch (brand) {
                            case ROM_SMARTISAN:
                                brandIndex = 8;
                                break;
                            case ROM_GIONEE:
                                brandIndex = 5;
                                break;
                            case ROM_HUAWEI:
                                brandIndex = 2;
                                break;
                            case ROM_KOOBEE:
                                brandIndex = 7;
                                break;
                            case ROM_XIAOMI:
                                brandIndex = 4;
                                break;
                            case ROM_OPPO:
                                brandIndex = 1;
                                break;
                            case ROM_VIVO:
                                brandIndex = 0;
                                break;
                            case ROM_HONOR:
                                brandIndex = 3;
                                break;
                            case ROM_MEIZU:
                                brandIndex = 6;
                                break;
                            default:
                                brandIndex = -1;
                                break;
                        }

                        // Brands without a dedicated property fall back to the display id
                        verMp = PROP_DISPLAY_ID;
                        // Each index selects the romName and the property that holds its version.
                        // Indexes 2 and 3 share one name and key, and indexes 5 and 6 keep the
                        // display-id fallback set above.
                        switch (brandIndex) {
                            case 0:
                                romName = ROM_FUNTOUCH;
                                verMp = PROP_VIVO_DISPLAY_ID;
                                break;
                            case 1:
                                romName = ROM_COLOR_OS;
                                verMp = PROP_OPPO_ROM;
                                break;
                            case 2:
                            case 3:
                                romName = ROM_EMUI;
                                verMp = PROP_EMUI_VERSION;
                                break;
                            case 4:
                                romName = ROM_MIUI;
                                verMp = PROP_INCREMENTAL;
                                break;
                            case 5:
                                romName = ROM_AMIGO;
                                break;
                            case 6:
                                romName = ROM_FLYME;
                                break;
                            case 7:
                                romName = ROM_DIDO;
                                verMp = PROP_SYSTEM_VERSION;
                                break;
                            case 8:
                                romName = ROM_SMARTISAN_OS;
                                verMp = PROP_SMARTISAN_VERSION;
                                break;
                            // An unknown brand clears both fields and nulls verMp, so no version
                            // read follows.
                            default:
                                romName = "";
                                romVersion = "";
                                verMp = null;
                        }
                    }

                    if (!TextUtils.isEmpty(verMp)) {
                        // Reads the chosen key with the same reflected getter; an empty value
                        // leaves romVersion unchanged.
                        String v = (String) method.invoke(null, verMp);
                        if (!TextUtils.isEmpty(v)) {
                            int i = 0;

                            // The version starts at the first digit
                            while (i < v.length()) {
                                if (Character.isDigit(v.charAt(i))) {
                                    // Everything from the first digit onward is kept, so "V5.2.1"
                                    // gives "5.2.1". If no character is a digit, the loop ends and
                                    // romVersion keeps its previous value.
                                    romVersion = v.substring(i);
                                    break;
                                }

                                ++i;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Placed after the try so failed probes also count as done; the getters then return
        // whatever was stored.
        romInitialized = true;
    }
}
