/*
 * Checks the helpers that decide when an upgrade popup may show and which device ids an update
 * request sends, all working on values kept through SPUtil. UpdatePopupUtil counts daily shows by
 * date, ignores a given number of checks after a version is shown, and can skip the first offer
 * after install. DeviceIdCache keeps an id once it is found, and retries an empty IMEI lookup only
 * after a day. setUp sets AppContext's application before each test.
 */
package com.syderia.camera.upgrade

import android.Manifest
import android.provider.Settings
import android.telephony.TelephonyManager
import app.config.AppContext
import app.update.DeviceIdCache
import app.update.HarmonyHelper
import app.update.UpdatePopupUtil
import com.jaltetor.commonlib.utils.SPUtil
import com.jaltetor.upgradecore.bean.UnityUpdateResponse
import com.jaltetor.upgradecore.config.UpgradeConfig
import com.jaltetor.upgradecore.manager.UpgradeManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The upgrade popup rules and the device-id cache the update request sends. */
@RunWith(RobolectricTestRunner::class)
class UpgradeRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContext.setApplication(app)
    }

    @Test
    fun dailyPopupCountStartsAgainOnANewDay() {
        // A stored date far in the past with a count of 3, so the count belongs to another day and
        // must not reach the limit.
        SPUtil.setValue("UPDATE_POPUP_DATE", "01/01/2000")
        SPUtil.setValue("UPDATE_TADAY_OPEN_TIMES", 3)

        assertFalse(UpdatePopupUtil.isDailyLimitReached(3))
        // Incrementing on a new day restarts the count at 1 rather than 4, so a limit of 1 is then
        // reached.
        UpdatePopupUtil.incrementTodayOpenTimes()

        assertEquals(1, SPUtil.getValue("UPDATE_TADAY_OPEN_TIMES", 0))
        assertTrue(UpdatePopupUtil.isDailyLimitReached(1))
    }

    @Test
    fun requestNoticeSkipsTheGivenNumberOfChecksAfterAShow() {
        // Before any show is recorded, nothing is ignored.
        assertFalse(UpdatePopupUtil.shouldIgnoreTips("2.0.0", 1, 2))
        UpdatePopupUtil.updateTipsRecord("2.0.0", 1)

        // With 2 as the last argument, the two checks after a show are ignored and the third shows
        // again.
        val shown = (1..3).map { !UpdatePopupUtil.shouldIgnoreTips("2.0.0", 1, 2) }

        assertEquals(listOf(false, false, true), shown)
    }

    @Test
    fun firstStartSkipsOnlyTheConfiguredKindAndOnlyOnce() {
        // setIgnoreFirstTime(false, true) skips only one kind of offer: level 1 is skipped and
        // level 2 is not.
        val config = UpgradeConfig.UpgradeConfigBuilder().setAppkey("k").setIgnoreFirstTime(false, true)
        UpgradeManager.init(app, false, config.build())
        fun offer(level: Int) = UnityUpdateResponse.fromJson(JSONObject().put("update_level", level), false)

        assertTrue(UpdatePopupUtil.shouldSkipFirstInstallUpdate(offer(1)))
        // An identical second offer is not skipped, so the skip happens only once.
        assertFalse(UpdatePopupUtil.shouldSkipFirstInstallUpdate(offer(1)))
        // Removing the first-install mark restores the first-start state, so level 2's false comes
        // from its level, not from the once-only rule.
        SPUtil.remove("is_first_install_apk")
        assertFalse(UpdatePopupUtil.shouldSkipFirstInstallUpdate(offer(2)))
    }

    @Test
    fun deviceIdsAreCachedOnceFoundAndAnEmptyLookupWaitsADay() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1")
        assertEquals("a1", DeviceIdCache.getAndroidId(app))
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "b2")
        // The first id found is cached, and a changed system value is not read again.
        assertEquals("a1", DeviceIdCache.getAndroidId(app))

        // Without READ_PHONE_STATE the lookup is empty, and that empty result is remembered.
        assertEquals("", DeviceIdCache.getImei(app))
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setImei("860000000000001")
        // Still empty after the grant, because an empty lookup is not retried within a day.
        assertEquals("", DeviceIdCache.getImei(app))
        // Backdating the last lookup by one day plus one millisecond makes the next call look
        // again.
        SPUtil.setValue(DeviceIdCache.IMEI_LAST_TIME_KEY, System.currentTimeMillis() - DeviceIdCache.ONE_DAY_MILLIS - 1)
        assertEquals("860000000000001", DeviceIdCache.getImei(app))
    }

    @Test
    fun outsideHarmonyPureModeNeverBlocksInstalling() {
        assertFalse(HarmonyHelper.isHarmonyOs())
        // On a device that is not Harmony, the pure-mode state reads 1, and canInstall follows the
        // install permission.
        assertEquals(1, HarmonyHelper.getPureModeState(app))
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        assertTrue(UpgradeManager.canInstall(app))
    }
}
