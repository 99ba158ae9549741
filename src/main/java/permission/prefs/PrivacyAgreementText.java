/*
 * Builds the clickable privacy-agreement text. The description comes from a string resource or
 * from PrivacyTextConfig, and up to four placeholders are filled in turn with the privacy-policy,
 * user-agreement, minor-protection and privacy-summary titles. Each title found is wrapped in a
 * PrivacyClickSpan in the link color. getAppName supplies the app label used as format arguments
 * for the resource text. Any exception leaves the builder as far as it got, which may be empty.
 */
package permission.prefs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.mobile2345.permissionsdk.callback.InnerPrivacyCallback;
import com.mobile2345.permissionsdk.listener.OnConfirmClickListener;

import config.PrivacyTextConfig;
import span.PrivacyClickSpan;

/**
 * 组装权限隐私协议
 * <p>
 * 依次将描述中的占位符替换为各协议标题，并记录标题位置，为其添加可点击的span
 */
public class PrivacyAgreementText {

    /**
     * 组装 隐私协议描述
     *
     * @param context
     * @return
     */
    public static SpannableStringBuilder buildPrivacyText(Context context, int resId, PrivacyTextConfig textConfig, OnConfirmClickListener agreeClickListener) {

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if (context == null) {
            return spannableString;
        }
        InnerPrivacyCallback innerPrivacyCallback = null;
        // Any other listener type, or null, leaves the spans with a null callback.
        if (agreeClickListener instanceof InnerPrivacyCallback) {
            innerPrivacyCallback = (InnerPrivacyCallback) agreeClickListener;
        }
        try {
            String appName = getAppName(context);
            String privacyPolicyTitleDef = "《Acme隐私政策》";
            String userAgreementTitleDef = "《用户协议》";
            String minorProtectionTitleDef = "《青少年信息保护协议》";
            String privacySummaryTitleDef = "《隐私政策摘要》";
            String holderPlaceholderDef = "#HOLDER#";
            // The app name is passed three times to fill up to three format arguments in the
            // resource string; a null name is formatted as the text null.
            String descSourceDef = context.getString(resId, appName, appName, appName);
            int colorDef = Color.parseColor("#3097FD");
            if (textConfig != null) {
                // Description and placeholder are replaced only as a pair, so a custom text
                // without its own placeholder falls back to the resource text and #HOLDER#.
                if (!TextUtils.isEmpty(textConfig.descriptionText) && !TextUtils.isEmpty(textConfig.placeholder)) {
                    descSourceDef = textConfig.descriptionText;
                    holderPlaceholderDef = textConfig.placeholder;
                }
                // Zero counts as unset, so a config cannot choose the fully transparent color 0.
                if (textConfig.linkColor != 0) {
                    colorDef = textConfig.linkColor;
                }
                if (!TextUtils.isEmpty(textConfig.privacyPolicyTitle)) {
                    privacyPolicyTitleDef = textConfig.privacyPolicyTitle;
                }
                if (!TextUtils.isEmpty(textConfig.userAgreementTitle)) {
                    userAgreementTitleDef = textConfig.userAgreementTitle;
                }
                if (!TextUtils.isEmpty(textConfig.minorProtectionTitle)) {
                    minorProtectionTitleDef = textConfig.minorProtectionTitle;
                }
                if (!TextUtils.isEmpty(textConfig.privacySummaryTitle)) {
                    privacySummaryTitleDef = textConfig.privacySummaryTitle;
                }
            }

            if (descSourceDef.indexOf(holderPlaceholderDef) != -1) {
                // replaceFirst treats the placeholder as a regular expression and the title as a
                // replacement pattern, so a custom placeholder or title containing characters such
                // as $ or a backslash changes the result.
                descSourceDef = descSourceDef.replaceFirst(holderPlaceholderDef, privacyPolicyTitleDef);
            }
            // Each start index is taken right after its own substitution; later substitutions act
            // on placeholders further right, so earlier indices keep pointing at their titles.
            // With the default titles, 阅读#HOLDER#和#HOLDER# puts the first title at index 2 and,
            // since that title is 10 chars long, the user agreement at 13.
            int privacyPolicyStartPosition = descSourceDef.indexOf(privacyPolicyTitleDef);

            if (descSourceDef.indexOf(holderPlaceholderDef) != -1) {
                descSourceDef = descSourceDef.replaceFirst(holderPlaceholderDef, userAgreementTitleDef);
            }
            // The search runs even when no placeholder was left, so a title already written in the
            // description still gets a link.
            int userAgreementStart = descSourceDef.indexOf(userAgreementTitleDef);

            if (descSourceDef.indexOf(holderPlaceholderDef) != -1) {
                descSourceDef = descSourceDef.replaceFirst(holderPlaceholderDef, minorProtectionTitleDef);
            }
            int commonProtectionStart = descSourceDef.indexOf(minorProtectionTitleDef);

            if (descSourceDef.indexOf(holderPlaceholderDef) != -1) {
                descSourceDef = descSourceDef.replaceFirst(holderPlaceholderDef, privacySummaryTitleDef);
            }
            int privacySumStart = descSourceDef.indexOf(privacySummaryTitleDef);

            spannableString.append(descSourceDef);

            if (privacyPolicyStartPosition != -1) {
                // Each span covers exactly the title's length, and the first constructor argument,
                // 0 to 3, tells the four links apart; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
                // at either edge outside the link.
                spannableString.setSpan(new PrivacyClickSpan(0, colorDef, innerPrivacyCallback), privacyPolicyStartPosition, privacyPolicyStartPosition + privacyPolicyTitleDef.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (userAgreementStart != -1) {
                spannableString.setSpan(new PrivacyClickSpan(1, colorDef, innerPrivacyCallback), userAgreementStart, userAgreementStart + userAgreementTitleDef.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (commonProtectionStart != -1) {
                spannableString.setSpan(new PrivacyClickSpan(2, colorDef, innerPrivacyCallback), commonProtectionStart, commonProtectionStart + minorProtectionTitleDef.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (privacySumStart != -1) {
                spannableString.setSpan(new PrivacyClickSpan(3, colorDef, innerPrivacyCallback), privacySumStart, privacySumStart + privacySummaryTitleDef.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    //隐私协议占位符
    public static final String holderPlaceholder = "#HOLDER#";

    //隐私政策
    public static final String privacyPolicyTitle = "《Acme隐私政策》";
    //用户协议
    public static final String userAgreementTitle = "《用户协议》";
    //青少年信息保护协议
    public static final String minorProtectionTitle = "《青少年信息保护协议》";
    //隐私政策摘要
    public static final String privacySummaryTitle = "《隐私政策摘要》";

    public static String getAppName(Context context) {

        if (context == null) {
            return null;
        }
        String result = null;
        String pkgName = context.getPackageName();
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                PackageManager pm = context.getPackageManager();
                // Returns null when the package name is empty or when the lookup throws, for
                // example for a package the manager cannot find.
                result = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pkgName, 0)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
