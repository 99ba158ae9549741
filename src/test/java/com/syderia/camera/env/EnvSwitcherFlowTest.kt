/*
 * Drives the env switcher UI from start to finish. setUp resets the process-wide store, registers
 * two projects, opens the settings screen and keeps its list. Each test opens the select dialog
 * from a row or from the one-key button, taps a choice and saves. It then reads the list values
 * and what EnvSwitcher and AccountConfig report. values() follows registration order: the account
 * SDK project first, then "scan".
 */
package com.syderia.camera.env

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.config.AccountConfig
import app.config.AppContext
import app.env.ui.EnvSelectDialog
import app.env.ui.EnvSettingsFragment
import com.mobile2345.env.CoreDataStore
import com.mobile2345.env.EnvSwitcher
import com.mobile2345.env.R
import com.mobile2345.env.framework.FragmentContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import utils.SpUtils

/** The env switcher screen as TestHelperActivity opens it: list, pick, save, one key, custom host. */
@RunWith(RobolectricTestRunner::class)
class EnvSwitcherFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: FragmentActivity
    private lateinit var list: RecyclerView

    @Before
    fun setUp() {
        // Hands the application to AppContext and clears the store's prefs, so every project
        // starts at "online" in each test.
        AppContext.setApplication(app)
        SpUtils.prefs(CoreDataStore.STORE).edit().clear().commit()
        // the store is one per process: forget the projects earlier tests registered
        (CoreDataStore::class.java.getDeclaredField("projects").apply { isAccessible = true }
            .get(CoreDataStore.getInstance()) as MutableMap<*, *>).clear()
        // Init and registration run after the clearing, so the list holds exactly these two
        // projects.
        EnvSwitcher.init(app)
        EnvSwitcher.register("用户中心SDK", AccountConfig.projectEnvName)
        EnvSwitcher.register("水印相机", "scan")
        // openEnvSettings only queues an intent. The activity is built from it and the looper
        // idled, so the fragment is attached before its view is read.
        EnvSwitcher.openEnvSettings()
        val started = shadowOf(app).nextStartedActivity
        activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, started).setup().get()
        idle()
        val screen = activity.supportFragmentManager.fragments.single() as EnvSettingsFragment
        list = screen.requireView().findViewById(R.id.rv_env_container)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out; the !! makes a
     * missing row fail at once.
     */
    private fun row(rv: RecyclerView, i: Int): View = rv.findViewHolderForAdapterPosition(i)!!.itemView

    private fun values() = (0 until list.adapter!!.itemCount).map {
        row(list, it).findViewById<TextView>(R.id.tv_env_settings_value).text.toString()
    }

    /** Opens the select dialog from the list row (or the one-key button) and taps choice [pick]. */
    private fun choose(open: View, pick: Int): EnvSelectDialog {
        open.performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("g") as EnvSelectDialog
        row(dialog.requireView().findViewById(R.id.rv_env_container_dialog), pick).performClick()
        return dialog
    }

    /**
     * Clicks the dialog's save button and idles, so the list refresh and any dismissal have run
     * before values() is read.
     */
    private fun save(dialog: EnvSelectDialog) {
        dialog.requireView().findViewById<View>(R.id.btn_save).performClick()
        idle()
    }

    @Test
    fun pickingSt2IsStoredShownAndReadByAccountConfig() {
        assertEquals(listOf("online", "online"), values())
        // Before any pick AccountConfig gives the plain key; after st2 is picked for its project
        // it gives the _test key. So it reads the switcher at call time.
        assertEquals("account_uc_key", AccountConfig.getAccountUcKey())

        save(choose(row(list, 0), 1))

        assertEquals(listOf("st2", "online"), values())
        assertEquals("st2", EnvSwitcher.getProjectEnv(AccountConfig.projectEnvName))
        assertEquals("account_uc_key_test", AccountConfig.getAccountUcKey())
    }

    @Test
    fun customRowRefusesEmptyThenSavesTypedHost() {
        // Choice 4 is the custom entry. Saving it with an empty field shows the notice toast and
        // keeps the dialog added, so the same dialog can then take the typed host.
        val dialog = choose(row(list, 1), 4)
        save(dialog)
        assertEquals(app.getString(R.string.notice_save), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isAdded)

        dialog.requireView().findViewById<EditText>(R.id.edt_custom).setText("http://localhost:8080")
        save(dialog)

        assertEquals(listOf("online", "http://localhost:8080"), values())
    }

    @Test
    fun oneKeySetsEveryProjectIncludingLaterReads() {
        // The one-key button applies a single choice to every project; choice 2 sets both to
        // "st3".
        save(choose(activity.findViewById(R.id.tv_one_key), 2))

        assertEquals(listOf("st3", "st3"), values())
        // Even a project that was never registered reads "st3", so the one-key value also covers
        // later lookups.
        assertEquals("st3", EnvSwitcher.getProjectEnv("not_registered"))
    }
}
