/*
 * Only the string values are stored, so renaming a constant is harmless, but changing a value
 * leaves data saved under the old key unread. toFunctionKey derives a prefixed key from any of
 * these, so the prefixed and plain entries never collide.
 */
package permission.prefs;

/**
 * Preference key names shared by SpUtils; KEY_SP_NEED_RELOAD_DATA stored as false means migration
 * already ran.
 */
public class PrefKeys {
    public static final String KEY_SP_NEED_RELOAD_DATA = "sp_need_reload_data";
    public final static String KEY_IS_FIRST_SHOW = "is_first_show";
    public final static String KEY_PERMISSION_DIALOG_FROM_SETTING_FIRST_SHOW = "permission_dialog_from_setting_first_show_key";
    public final static String KEY_SHOW_PRIVACY_AGREEMENT = "show_privacy_agreement_key";
    public final static String KEY_SHOW_PERMISSION_GUIDE = "show_permission_guide_key";
    public final static String KEY_SP_SDK_VERSION = "sp_sdk_version_key";
    public final static String KEY_REQUEST_PERMISSION_COUNT = "request_permission_count_key";
    public final static String KEY_SHOW_RESULT_AFTER_REQUEST = "show_result_after_request_key";
    public final static String KEY_PERMISSION_DIALOG_FIRST_SHOW = "permission_dialog_first_show_key";

    /**
     * 给 key 加上 function_ 前缀
     */
    public static String toFunctionKey(String key){
        // For example, "is_first_show" becomes "function_is_first_show".
        return "function_" + key;
    }

}
