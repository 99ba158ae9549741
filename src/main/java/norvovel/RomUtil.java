/*
 * Detects the device's vendor ROM and its version string by running getprop on vendor-specific
 * properties in a fixed order, falling back to Build.DISPLAY and Build.MANUFACTURER. The first
 * call to check stores the results in the static romName and displayVersion. Every later is-method
 * or getter then only does a substring test against the cached name, without starting processes.
 * isUiVersion keeps its own cache of ro.build.uiversion, independent of the ROM detection.
 */
package norvovel;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class RomUtil {
    public static final String TAG = "RomUtil";

    public static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";
    public static final String EMUI_VERSION_PROP = "ro.build.version.emui";
    public static final String LETV_VERSION_PROP = "ro.letv.release.version";
    public static final String OPPO_VERSION_PROP = "ro.build.version.opporom";
    public static final String VIVO_VERSION_PROP = "ro.vivo.os.version";
    public static final String SMARTISAN_VERSION_PROP = "ro.smartisan.version";
    public static final String LENOVO_VERSION_PROP = "ro.lenovo.lvp.version";
    public static final String DISPLAY_ID_PROP = "ro.build.display.id";
    public static final String ROM_QIKU = "QIKU";
    public static final String ROM_HUAWEI = "HUAWEI";
    public static final String ROM_XIAOMI = "XIAOMI";
    public static final String ROM_MEIZU = "MEIZU";
    public static final String ROM_ZTE = "ZTE";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_ONEPLUS = "ONEPLUS";
    public static final String ROM_GIONEE = "GIONEE";
    public static final String ROM_SMARTISAN = "SMARTISAN";
    public static final String ROM_YULONG = "YULONG";
    public static final String ROM_LENOVO = "LENOVO";
    public static final String ROM_LG = "LG";
    public static final String ROM_VIVO = "VIVO";
    public static final String ROM_SAMSUNG = "SAMSUNG";
    public static final String ROM_SONY = "SONY";
    public static final String ROM_LETV = "LETV";
    public static final String GIONEE_SV_VERSION_PROP = "ro.gn.sv.version";
    public static final String GIONEE_ROM_VERSION_PROP = "ro.gn.gnromvernumber";

    public static final String UI_VERSION_PROP = "ro.build.uiversion";

    /**
     * Cached value of ro.build.uiversion; it is re-read on each call while still null or empty.
     */
    public static String uiVersion;

    public static String displayVersion;

    public static String romName;

    /**
     * Calls check only to fill the caches, since the empty argument makes its boolean result
     * irrelevant here.
     */
    public static String getDisplayVersion() {
        if (displayVersion == null) {
            check("");
        }
        return displayVersion;
    }

    public static boolean check(String rom) {
        // Once detection has run, no further getprop processes are started.
        if (romName != null) {
            return romName.contains(rom);
        }

        // Probes the MIUI, EMUI, OPPO, vivo and Smartisan properties in that order and stops at
        // the first non-empty one; each probe assigns displayVersion, so it ends up holding the
        // value of the property that matched.
        if (!TextUtils.isEmpty(displayVersion = getSystemProperty(MIUI_VERSION_PROP))) {
            romName = ROM_XIAOMI;

        } else if (!TextUtils.isEmpty(displayVersion = getSystemProperty(EMUI_VERSION_PROP))) {
            romName = ROM_HUAWEI;

        } else if (!TextUtils.isEmpty(displayVersion = getSystemProperty(OPPO_VERSION_PROP))) {
            romName = ROM_OPPO;

        } else if (!TextUtils.isEmpty(displayVersion = getSystemProperty(VIVO_VERSION_PROP))) {
            romName = ROM_VIVO;

        } else if (!TextUtils.isEmpty(displayVersion = getSystemProperty(SMARTISAN_VERSION_PROP))) {
            romName = ROM_SMARTISAN;

        } else {
            // When none of the properties is found, Build.DISPLAY is matched case-insensitively
            // against MEIZU.
            displayVersion = Build.DISPLAY;
            if (displayVersion.toUpperCase().contains(ROM_MEIZU)) {
                romName = ROM_MEIZU;
            } else {
                // Any other device reports its upper-cased manufacturer; for example lge becomes
                // LGE, which makes isLg true because LG is a substring.
                displayVersion = "unknown";
                romName = Build.MANUFACTURER.toUpperCase();
            }

        }
        // Substring match against the cached name; for example romName XIAOMI gives true for both
        // check(XIAOMI) and check(MI).
        return romName.contains(rom);
    }

    public static boolean isUiVersion(String v) {
        if (TextUtils.isEmpty(uiVersion)) {
            uiVersion = getSystemProperty(UI_VERSION_PROP);
        }
        return !TextUtils.isEmpty(uiVersion) && uiVersion.contains(v);
    }

    public static boolean isMeizu() {
        return check(ROM_MEIZU);
    }

    public static boolean isXiaomi() {
        return check(ROM_XIAOMI);
    }

    public static boolean isHuawei() {
        return check(ROM_HUAWEI);
    }

    public static String getRomName() {
        if (romName == null) {
            check("");
        }
        return romName;
    }

    public static boolean isSony() {
        return check(ROM_SONY);
    }

    public static boolean isZte() {
        return check(ROM_ZTE);
    }

    public static boolean isOppo() {
        return check(ROM_OPPO);
    }

    public static boolean isLg() {
        return check(ROM_LG);
    }

    public static boolean isOnePlus() {
        return check(ROM_ONEPLUS);
    }

    public static boolean isGionee() {
        return check(ROM_GIONEE);
    }

    public static boolean isSmartisan() {
        return check(ROM_SMARTISAN);
    }

    public static boolean isYulong() {
        return check(ROM_YULONG);
    }

    public static boolean isLenovo() {
        return check(ROM_LENOVO);
    }

    public static boolean isVivo() {
        return check(ROM_VIVO);
    }

    public static boolean isLetv() {
        return check(ROM_LETV);
    }

    public static boolean isQiku() {
        // Also true when the detected name contains 360.
        return check(ROM_QIKU) || check("360");
    }

    public static boolean isUi360() {
        return isUiVersion("360UI");
    }

    public static boolean isSamsung() {
        return check(ROM_SAMSUNG);
    }

    /**
     * Runs getprop in a child process and returns only the first line of its output, or null if
     * starting or reading fails; callers test with TextUtils.isEmpty, so null and empty are
     * treated alike.
     */
    public static String getSystemProperty(String propName) {
        String line = null;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                // The process is destroyed whether or not reading succeeded.
                p.destroy();
            }
        }
        return line;
    }
}
