/*
 * Drives TestHelperActivity under Robolectric one row at a time and checks what each row does: it
 * changes a stored setting, rewrites a label, or starts another activity. The helpers share one
 * mutable activity field, so open() must run before click() or text(). click() idles the main
 * looper after each tap, so posted work, fragment transactions and dialog shows have finished
 * before the test asserts. Activities a row starts are popped from the shadow application's queue.
 * Where a test goes further, it rebuilds the activity with Robolectric from that same intent and
 * drives the env, account, pay or web screen it shows.
 */
package com.syderia.camera.debug

import android.os.Looper
import android.os.SystemClock
import com.lib.base.ui.widget.TitleBar
import com.syderia.camera.core.ui.activity.SettingActivity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.remote.api.ServerConfig
import app.env.ui.EnvSelectDialog
import app.env.ui.EnvSettingsFragment
import com.lib.account.AccountDebugActivity
import com.lib.account.AccountPrefs
import com.lib.service_alipay.AliPayDebugActivity
import com.lib.webbridge.h5.BridgeWebActivity
import com.lib.webbridge.h5.BridgeWebFragment
import com.lib.webbridge.h5.DebugWebActivity
import com.mobile2345.env.EnvSwitcher
import com.mobile2345.env.framework.FragmentContainerActivity
import com.syderia.camera.R
import com.syderia.camera.TestServer
import com.syderia.camera.idleUntil
import com.syderia.camera.tap
import com.syderia.camera.core.bean.HomeInfoData
import com.syderia.camera.core.func.AppSettings
import com.syderia.camera.core.func.TrialProcessor
import com.syderia.camera.core.storage.HomeInfoStore
import com.syderia.camera.core.ui.test.DataShowActivity
import com.syderia.camera.core.ui.test.DeviceDataActivity
import com.syderia.camera.core.ui.test.TestHelperActivity
import com.usercenter2345.UserCenterSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** TestHelperActivity's rows: env switch, response encryption, data viewers, trial clock, debug screens. */
@RunWith(RobolectricTestRunner::class)
class DebugHelperTest {
    /**
     * The shadow of this application records every startActivity the screens make;
     * nextStartedActivity pops them in order, so each test reads them right after the click that
     * caused them.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: TestHelperActivity

    private fun open() {
        // setup() runs create, start and resume, so the rows' click listeners are bound before any
        // tap.
        activity = Robolectric.buildActivity(TestHelperActivity::class.java).setup().get()
    }

    /**
     * Robolectric's main looper is paused here: posted tasks only run when idle() is called.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Taps through the shared tap() helper, then idles, so the row's handler and everything it
     * posts have run before the caller asserts.
     */
    private fun click(id: Int) {
        activity.findViewById<View>(id).tap()
        idle()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun tenQuickSettingTitleTapsOpenTheHelper() {
        // Sets the wall clock 5000 ms past the current uptime before the taps. The taps are then
        // spaced 100 ms apart by SystemClock.sleep, which advances Robolectric's clock.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 5000)
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val title = setting.findViewById<TitleBar>(R.id.title_bar).titleView
        // Nine quick taps must not start anything yet; the tenth one is what opens the helper.
        repeat(9) { title.performClick(); SystemClock.sleep(100) }
        assertNull(shadowOf(app).nextStartedActivity)
        title.performClick()
        assertEquals(TestHelperActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun customEnvOfTheScanProjectBecomesTheServerAddressAndOtherEnvsKeepIt() {
        // The domain is read before any pick, so the test can show that a preset env leaves it
        // unchanged.
        val address = ServerConfig.domain
        open()
        click(R.id.rl_env_switch)
        // Robolectric does not launch started activities by itself, so the env screen is built
        // from the intent the row queued.
        val screen = Robolectric.buildActivity(FragmentContainerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        val list = (screen.supportFragmentManager.fragments.single() as EnvSettingsFragment).requireView()
            .findViewById<RecyclerView>(R.id.rv_env_container)
        // Finds the list row whose subtitle contains "scan", opens its select dialog (the fragment
        // tagged "g"), taps position choice, types the custom address if one is given, then saves.
        // It relies on every row being laid out; otherwise findViewHolderForAdapterPosition
        // returns null and the !! fails.
        fun pick(choice: Int, typed: String? = null) {
            (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
                .single { it.findViewById<TextView>(R.id.tv_env_settings_subtitle).text.contains("scan") }.performClick()
            idle()
            val dialog = screen.supportFragmentManager.findFragmentByTag("g") as EnvSelectDialog
            val choices = dialog.requireView().findViewById<RecyclerView>(R.id.rv_env_container_dialog)
            choices.findViewHolderForAdapterPosition(choice)!!.itemView.performClick()
            typed?.let { dialog.requireView().findViewById<EditText>(R.id.edt_custom).setText(it) }
            dialog.requireView().findViewById<View>(R.id.btn_save).performClick()
            idle()
        }
        // Choice 1 stores "st2" for the scan project, and ServerConfig.domain still reads the
        // address captured before.
        pick(1)
        assertEquals("st2", EnvSwitcher.getProjectEnv("scan"))
        assertEquals(address, ServerConfig.domain)
        pick(4, "http://localhost:8080")
        assertEquals("http://localhost:8080/", ServerConfig.domain)
    }

    @Test
    fun encryptRowFlipsTheStoredFlagAndItsLabel() {
        open()
        // The label starts in the encrypted state. Each click flips AppSettings.isResponseEncrypt
        // and rewrites the label, so two clicks bring both back to where they started.
        assertEquals("返回数据加密（点击切换）", text(R.id.tv_use_aes_status))
        click(R.id.rl_use_aes)
        assertFalse(AppSettings.isResponseEncrypt())
        assertEquals("返回数据不加密（点击切换）", text(R.id.tv_use_aes_status))
        click(R.id.rl_use_aes)
        assertTrue(AppSettings.isResponseEncrypt())
        assertEquals("返回数据加密（点击切换）", text(R.id.tv_use_aes_status))
    }

    @Test
    fun remoteDataRowShowsTheStoredHomeConfigAsText() {
        // Stores a home config with two fields set. The data viewer must show it as JSON that
        // breaks the line after the opening brace, after each comma and after the closing brace.
        HomeInfoStore.setHomeInfo(HomeInfoData(inviteMine = "https://m.example/i", trialTime = 60))
        open()
        click(R.id.rl_remote_data)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(DataShowActivity::class.java.name, started.component!!.className)
        val shown = Robolectric.buildActivity(DataShowActivity::class.java, started).setup().get()
            .findViewById<TextView>(R.id.tv_data).text.toString()
        // The shown text is passed as the assertion message, so a failure prints exactly what the
        // screen rendered.
        assertTrue(shown, shown.startsWith("{\n") && shown.contains("\"inviteMine\":\"https://m.example/i\",\n"))
        assertTrue(shown, shown.contains("\"trialTime\":60}\n"))
    }

    @Test
    fun infoRowsOpenTheInfoScreenForTheirKind() {
        open()
        click(R.id.rl_device_data)
        // Both info rows open DeviceDataActivity; only the SHOW_TYPE_KEY extra tells the two kinds
        // apart.
        assertEquals(DeviceDataActivity.DEVICE_INFO_KEY, shadowOf(app).nextStartedActivity.getStringExtra(DeviceDataActivity.SHOW_TYPE_KEY))
        click(R.id.rl_app_info)
        assertEquals(DeviceDataActivity.APP_INFO_KEY, shadowOf(app).nextStartedActivity.getStringExtra(DeviceDataActivity.SHOW_TYPE_KEY))
    }

    @Test
    fun trialRowClearsTheTrialStartTime() {
        // Starting a trial first gives the label a real start time, so the "未开始" check before the
        // click can actually fail.
        TrialProcessor.startTrialIfNeeded()
        open()
        assertFalse(text(R.id.tv_trial_info).contains("未开始"))
        click(R.id.vg_trial_info)
        // The click resets the stored start time to 0 and rewrites the label to its not-started
        // text.
        assertEquals(0L, TrialProcessor.getTrialStartTime())
        assertEquals("试用开始时间：未开始（点击清除）", text(R.id.tv_trial_info))
    }

    @Test
    fun debugRowsOpenTheAccountPayAndWebScreensWorkingThroughTheirServices() {
        // Registers user t1 on the in-process TestServer and clears saved account prefs, so the
        // account screen starts logged out.
        TestServer.server.addUser("t1", "u1", "nick")
        AccountPrefs.clear()
        open()
        click(R.id.rl_account_debug)
        val account = Robolectric.buildActivity(AccountDebugActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val info = account.findViewById<TextView>(R.id.tv_account_info)
        account.findViewById<View>(R.id.btn_login).performClick()
        // The SDK's signIn completes the login that the button started. The info text updates
        // asynchronously, so idleUntil waits up to 5000 ms for the ticket line to appear.
        assertTrue(UserCenterSDK.getInstance().signIn("t1"))
        idleUntil(5000) { info.text.contains("ticket: t1") }
        assertEquals("uid: u1\nnickname: nick\nticket: t1\nVIP: false", info.text.toString())
        account.findViewById<View>(R.id.btn_logout).performClick()
        // Logout empties uid, nickname and ticket at once; VIP stays false.
        assertEquals("uid: \nnickname: \nticket: \nVIP: false", info.text.toString())

        // The helper activity is still the shared field, so its rows can be clicked again after
        // the account screen is done.
        click(R.id.rl_alipay_debug)
        val pay = Robolectric.buildActivity(AliPayDebugActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val answer = pay.findViewById<TextView>(R.id.tv_pay_result)
        pay.findViewById<EditText>(R.id.et_order_info).setText("o1")
        pay.findViewById<View>(R.id.btn_pay).performClick()
        // The pay result arrives asynchronously, so the test waits until the text is non-empty
        // before looking for resultStatus=6001.
        idleUntil(5000) { answer.text.isNotEmpty() }
        assertTrue(answer.text.toString(), answer.text.contains("resultStatus=6001"))

        click(R.id.rl_web_debug)
        val web = Robolectric.buildActivity(DebugWebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        web.findViewById<EditText>(R.id.et_url).setText("https://m.example/a")
        // Opening a page starts BridgeWebActivity and passes the typed URL under
        // BridgeWebFragment.URL_KEY.
        web.findViewById<View>(R.id.btn_open_page).performClick()
        val page = shadowOf(app).nextStartedActivity
        assertEquals(BridgeWebActivity::class.java.name, page.component!!.className)
        assertEquals("https://m.example/a", page.getStringExtra(BridgeWebFragment.URL_KEY))
    }
}
