package com.syderia.camera.debug

import android.os.Looper
import android.os.SystemClock
import com.lib.base.ui.widget.TitleBar
import com.syderia.camera.core.ui.activity.SettingActivity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.AppContext
import app.env.ui.EnvSelectDialog
import app.env.ui.EnvSettingsDialog
import com.mobile2345.env.CoreDataStore
import com.mobile2345.env.EnvSwitcher
import com.mobile2345.env.framework.FragmentContainerActivity
import com.syderia.camera.R
import com.syderia.camera.tap
import com.syderia.camera.core.bean.HomeInfoData
import com.syderia.camera.core.func.AppSettings
import com.syderia.camera.core.func.TrialProcessor
import com.syderia.camera.core.route.RouteNavigator
import com.syderia.camera.core.storage.HomeInfoStore
import com.syderia.camera.core.ui.test.DataShowActivity
import com.syderia.camera.core.ui.test.DeviceDataActivity
import com.syderia.camera.core.ui.test.TestHelperActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import utils.SpUtils

/** TestHelperActivity's rows: env switch, response encryption, data viewers, trial clock, debug routes. */
@RunWith(RobolectricTestRunner::class)
class DebugHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: TestHelperActivity

    @Before
    fun setUp() {
        AppContext.setApplication(app)
        RouteNavigator.init(app)
        SpUtils.prefs(CoreDataStore.STORE).edit().clear().commit()
        EnvSwitcher.init(app)
    }

    private fun open() {
        activity = Robolectric.buildActivity(TestHelperActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(id: Int) {
        activity.findViewById<View>(id).tap()
        idle()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun tenQuickSettingTitleTapsOpenTheHelper() {
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 5000)
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val title = setting.findViewById<TitleBar>(R.id.title_bar).titleView
        repeat(9) { title.performClick(); SystemClock.sleep(100) }
        assertNull(shadowOf(app).nextStartedActivity)
        title.performClick()
        assertEquals(TestHelperActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun envRowOpensTheSwitcherAndThePickedEnvIsStoredAndReadBack() {
        open()
        click(R.id.rl_env_switch)
        val screen = Robolectric.buildActivity(FragmentContainerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        val list = (screen.supportFragmentManager.fragments.single() as EnvSettingsDialog).requireView()
            .findViewById<RecyclerView>(R.id.rv_env_container)
        val row = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { it.findViewById<TextView>(R.id.tv_env_settings_subtitle).text.contains("scan") }
        row.performClick()
        idle()
        val dialog = screen.supportFragmentManager.findFragmentByTag("g") as EnvSelectDialog
        val choices = dialog.requireView().findViewById<RecyclerView>(R.id.rv_env_container_dialog)
        choices.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        dialog.requireView().findViewById<View>(R.id.btn_save).performClick()
        idle()
        assertEquals("st2", row.findViewById<TextView>(R.id.tv_env_settings_value).text.toString())
        assertEquals("st2", EnvSwitcher.getProjectEnv("scan"))
    }

    @Test
    fun encryptRowFlipsTheStoredFlagAndItsLabel() {
        open()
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
        HomeInfoStore.setHomeInfo(HomeInfoData(inviteMine = "https://m.example/i", trialTime = 60))
        open()
        click(R.id.rl_remote_data)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(DataShowActivity::class.java.name, started.component!!.className)
        val shown = Robolectric.buildActivity(DataShowActivity::class.java, started).setup().get()
            .findViewById<TextView>(R.id.tv_data).text.toString()
        assertTrue(shown, shown.startsWith("{\n") && shown.contains("\"inviteMine\":\"https://m.example/i\",\n"))
        assertTrue(shown, shown.contains("\"trialTime\":60}\n"))
    }

    @Test
    fun infoRowsOpenTheInfoScreenForTheirKind() {
        open()
        click(R.id.rl_device_data)
        assertEquals(DeviceDataActivity.DEVICE_INFO_KEY, shadowOf(app).nextStartedActivity.getStringExtra(DeviceDataActivity.SHOW_TYPE_KEY))
        click(R.id.rl_app_info)
        assertEquals(DeviceDataActivity.APP_INFO_KEY, shadowOf(app).nextStartedActivity.getStringExtra(DeviceDataActivity.SHOW_TYPE_KEY))
    }

    @Test
    fun trialRowClearsTheTrialStartTime() {
        TrialProcessor.startTrialIfNeeded()
        open()
        assertFalse(text(R.id.tv_trial_info).contains("未开始"))
        click(R.id.vg_trial_info)
        assertEquals(0L, TrialProcessor.getTrialStartTime())
        assertEquals("试用开始时间：未开始（点击清除）", text(R.id.tv_trial_info))
    }

    @Test
    fun debugRoutesTheTreeLacksOpenNothing() {
        open()
        for (id in listOf(R.id.rl_account_debug, R.id.rl_alipay_debug, R.id.rl_web_debug)) click(id)
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }
}
