/*
 * Drives the privacy consent dialog of the EPermission SDK inside a Robolectric FragmentActivity
 * and checks what each user action leads to. show() builds the main and retention UI configs
 * around a CleanPmsPrivacyDialog, hands them to the SDK and then drains the main looper so the
 * dialog is attached. Every SDK callback appends its name to the shared calls list, so the tests
 * compare callback order as a list. The tests also check the statistic events, the stored consent
 * flag in SpUtils, and the one-time copy of consent from the old preferences file.
 */
package com.syderia.camera.perm

import android.app.Application
import android.graphics.Typeface
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.mobile2345.epermission.EPermission
import com.mobile2345.permissionsdk.bean.PrivacyConfig
import com.mobile2345.permissionsdk.listener.OnPrivacyCallback
import com.statistic2345.WlbStatistic
import com.syderia.camera.R
import com.syderia.camera.click
import com.syderia.camera.dialog
import com.syderia.camera.core.permission.CleanPmsPrivacyDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import permission.flow.PermissionHelper
import permission.prefs.SpUtils
import uiconfig.PrivacyUiConfig

/** Privacy consent through EPermission's privacy dialog, set up as PermissionUtil.showPrivacyDialog does. */
@RunWith(RobolectricTestRunner::class)
class PermPrivacyFlowTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var activity: FragmentActivity
    /**
     * Collects callback names in the order the SDK calls them. The list is rebuilt for each test
     * because JUnit makes a new instance per test method.
     */
    private val calls = mutableListOf<String>()
    private val callback = object : OnPrivacyCallback {
        override fun onPrivacyPolicyClick() { calls += "policy" }
        override fun onUserProtocolClick() { calls += "user" }
        override fun onTeenagerProtocolClick() { calls += "teen" }
        override fun onPrivacySummaryClick() { calls += "summary" }
        override fun onDisagreeClick() { calls += "disagree" }
        override fun onAgreeClick() { calls += "agree" }
        override fun onPrivacyAndProtocolAgreed() { calls += "agreed" }
        override fun onError() { calls += "error" }
    }
    /**
     * Must match exactly the text that CleanPmsPrivacyDialog bolds, because the first test
     * compares the bold span's content with this string.
     */
    private val keyword = "请您阅读并同意《隐私政策》、《用户协议》与《青少年个人信息保护协议》,我们也向您提供《隐私协议摘要》"

    @Before
    fun setUp() {
        // WlbStatistic.EVENTS is shared across tests, so it is cleared here; otherwise one test's
        // events could satisfy another test's "in EVENTS" checks.
        WlbStatistic.EVENTS.clear()
        // setup() takes the activity through create, start and resume, so the SDK can attach
        // dialog fragments to it.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * Builds one dialog's UI config. The main dialog and the retention dialog differ only in their
     * body string resource and in the teenager link.
     */
    private fun ui(text: Int) = PrivacyUiConfig().apply {
        title = app.getString(R.string.policy_title)
        // The body string takes two format arguments, and both are filled with the same app name.
        this.text = app.getString(text, "水印相机", "水印相机")
        replaceHolder = app.getString(R.string.policy_replace_holder)
        privacyPolicyText = app.getString(R.string.policy_privacy_text)
        userAgreementText = app.getString(R.string.policy_user_agreement_text)
        privacySummaryText = app.getString(R.string.policy_summary_text)
    }

    /**
     * Order matters here: the dialog gets its keyword, link listener and config before the SDK is
     * asked to show it. forceShow makes it appear whatever consent is already stored.
     */
    private fun show(): PrivacyConfig {
        val main = ui(R.string.policy_content_new).apply { teenagerText = app.getString(R.string.policy_youth_privacy_text) }
        val dialog = CleanPmsPrivacyDialog().apply { setKeyword(keyword); setLinkListener(main) }
        // Links the custom dialog to the main UI config, so the SDK shows CleanPmsPrivacyDialog as
        // the main dialog under the tag PmsPrivacyDialog.
        main.dialog = dialog
        main.isCancelable = true
        val config = PrivacyConfig().apply {
            // The retention ("warning") config reuses the same link texts with the retention body,
            // which is why the back-press test finds its own body text there.
            privacyUIConfig = main; privacyWarningUIConfig = ui(R.string.policy_retention_text); forceShow = true
        }
        dialog.setConfig(config)
        // The SDK posts the dialog transaction, so idle() must run right after this call before
        // anything looks for the fragment.
        EPermission.checkAndShowPrivacyDialogIfNeed(activity, config, callback)
        idle()
        return config
    }

    /**
     * Runs every task queued on Robolectric's paused main looper, which includes fragment
     * transactions and posted clicks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun linksOpenTheirPagesAndAgreeStoresConsent() {
        val config = show()
        // The fragment is found by its tag through the project's dialog helper; the !! makes the
        // test fail at once if no dialog was shown.
        val text = activity.dialog("PmsPrivacyDialog")!!.requireView().findViewById<TextView>(R.id.pms_privacy_content_tv).text as Spanned
        // Sorting by span start makes the clicks follow reading order, so the expected list below
        // follows the order of the links in the text.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        links.forEach { it.onClick(activity.window.decorView) }
        // Each clickable span maps to one callback: privacy policy, user agreement, teenager
        // protocol, then summary.
        assertEquals(listOf("policy", "user", "teen", "summary"), calls)
        // single() also proves there is exactly one bold span.
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single { it.style == Typeface.BOLD }
        assertEquals(keyword, text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString())

        activity.click("PmsPrivacyDialog", R.id.pms_privacy_agree_btn)
        // The first four entries come from the link clicks, so dropping them leaves only what the
        // agree button produced: onAgreeClick, then onPrivacyAndProtocolAgreed.
        assertEquals(listOf("agree", "agreed"), calls.drop(4))
        assertNull(activity.dialog("PmsPrivacyDialog"))
        assertTrue("privacy_dialog#agree" in WlbStatistic.EVENTS)
        // forceShow is turned off first so that shouldShowPrivacy depends only on the stored
        // consent, which agreeing has just written.
        assertFalse(PermissionHelper.shouldShowPrivacy(activity, config.apply { forceShow = false }))
    }

    @Test
    fun backThenDisagreeShowsRetentionAndGivesUp() {
        show()
        // Cancelling the fragment's inner Dialog acts like a back press. It needs idle() before
        // the retention dialog exists.
        activity.dialog("PmsPrivacyDialog")!!.dialog!!.cancel()
        idle()
        val warning = activity.dialog("PmsPrivacyWarningDialog")!!.requireView().findViewById<TextView>(R.id.pms_privacy_content_tv)
        assertTrue(warning.text.startsWith("我们非常重视您的个人信息保护，只有在您同意《隐私政策》与《用户协议》后"))
        // Backing out of the main dialog fires no callback; only the retention dialog's buttons
        // do.
        assertTrue(calls.isEmpty())
        activity.click("PmsPrivacyWarningDialog", R.id.pms_privacy_disagree_btn)
        assertEquals(listOf("disagree"), calls)
        // The read defaults to true, so this passes only if disagreeing did not store false,
        // meaning no consent was recorded.
        assertTrue(SpUtils.getBoolean("show_privacy_agreement_key", true))
        assertTrue("privacy_dialog#close#click" in WlbStatistic.EVENTS)
    }

    @Test
    fun consentOfTheOldPrefsFileIsCopiedOnce() {
        // Writes consent into the legacy file (package name plus "_sp") with commit(), so it is on
        // disk before the migration reads it.
        app.getSharedPreferences(app.packageName + "_sp", 0).edit().putBoolean("show_privacy_agreement_key", false).commit()
        // This flag is what lets migrateSpData copy the legacy values in.
        SpUtils.putBoolean("sp_need_reload_data", true)
        SpUtils.migrateSpData()
        assertFalse(SpUtils.getBoolean("show_privacy_agreement_key", true))
        SpUtils.putBoolean("show_privacy_agreement_key", true)
        // The second migration runs after consent was set back to true. If the old false value
        // were copied again, the read below would return false.
        SpUtils.migrateSpData()
        assertTrue(SpUtils.getBoolean("show_privacy_agreement_key", false))
    }
}
