/*
 * Each getter reads its string resource through the application context on every call, so the
 * value follows the current configuration, such as locale. @JvmStatic lets Java code call them as
 * static methods.
 */
package policy

import app.config.AppContext
import com.syderia.camera.R

/**
 * Addresses of the policy pages opened in the in-app web view (values in strings_perm.xml).
 */
object PolicyUrls {
    @JvmStatic
    fun getPrivacyPolicyUrl(): String = AppContext.getApplication().getString(R.string.policy_privacy_url_perm)

    @JvmStatic
    fun getPrivacySummaryUrl(): String = AppContext.getApplication().getString(R.string.policy_summary_url_perm)

    @JvmStatic
    fun getUserAgreementUrl(): String = AppContext.getApplication().getString(R.string.policy_agreement_url_perm)

    @JvmStatic
    fun getYouthProtocolUrl(): String = AppContext.getApplication().getString(R.string.policy_youth_url_perm)
}
