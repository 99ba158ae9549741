/*
 * Detects HarmonyOS by reflectively calling a vendor BuildEx.getOsBrand method, and reads system
 * properties through reflection on android.os.SystemProperties. Every reflective path catches
 * Throwable. On a device without these classes the brand is therefore "", and property reads fall
 * back to the given default.
 */
package app.update;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class HarmonyHelper {
    public static final String TAG = "HarmonyHelper";

    public static final String BRAND_HARMONY = "harmony";


    //非鸿蒙系统直接返回1
    public static int getPureModeState(Context context) {
        // On non-Harmony devices the secure setting is not read and 1 is returned. On Harmony a
        // missing setting yields 0, while a null context keeps 1.
        if (!isHarmonyOs())
            return 1;
        int state = 1;
        if (context != null)
            try {
                state = Settings.Secure.getInt(context.getContentResolver(), "pure_mode_state", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return state;
    }

    public static String getHarmonyOsName() {

        // Matches any brand that contains "harmony", which is looser than isHarmonyOs, where the
        // brand must equal it exactly.
        return getOsBrand().contains(BRAND_HARMONY) ? "HarmonyOS" : "";
    }

    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            // The static get method is invoked with the Class object as receiver, which reflection
            // ignores for static methods; a null or empty result is replaced by the default.
            value = (String) get.invoke(c, key);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return value;
    }

    /**
     * 读取鸿蒙平台版本号
     *
     * @return hw_sc.build.platform.version
     */
    public static String getHarmonyPlatformVersion() {
        return getSystemProperty("hw_sc.build.platform.version", "");
    }

    public static String getOsBrand() {
        String brand = "";
        try {
            Class<?> cl = Class.forName("com.huawei.system.BuildEx");
            Method m = cl.getMethod("getOsBrand");
            brand = (String) m.invoke(cl);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return brand;
    }


    public static boolean isHarmonyOs() {
        return getOsBrand().equals(BRAND_HARMONY);
    }
}
