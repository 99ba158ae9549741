/*
 * Opens EditTemplateActivity on the NORMAL1 template from TemplateCatalog and drives it by tapping
 * views, idling the main looper after each tap. Edits made through rows, dialogs and the size
 * buttons land in the template. The save button hands the template and its category to a
 * SelTemplateViewModel created beforehand, and that view model is unregistered at the end. The
 * location tests combine granted or refused permissions, a shadow GPS provider and the weather
 * request recorded by TestServer.
 */
package com.syderia.camera.debug

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager as SystemLocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import catalog.TemplateCatalog
import com.syderia.camera.R
import com.syderia.camera.agreeOnSplash
import com.syderia.camera.answer
import com.syderia.camera.dialog
import com.syderia.camera.idleUntil
import com.syderia.camera.tap
import com.syderia.camera.core.func.Location
import com.syderia.camera.core.repo.data.EditMode
import com.syderia.camera.core.repo.data.TemplateData
import com.syderia.camera.core.repo.data.TemplateType
import com.syderia.camera.core.ui.activity.EditTemplateActivity
import com.syderia.camera.core.ui.viewmodel.SelTemplateViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** EditTemplateActivity opened for a template: list, size, a text edit, save back to the home view model. */
@RunWith(RobolectricTestRunner::class)
class DebugEditorTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var data: TemplateData
    private lateinit var activity: EditTemplateActivity

    @Before
    fun setUp() {
        // The template travels in the data extra and the category in the category extra; the save
        // step must return both.
        data = TemplateCatalog.templateOf(TemplateType.NORMAL1)
        val intent = Intent(app, EditTemplateActivity::class.java).putExtra("data", data).putExtra("category", "常用")
        activity = Robolectric.buildActivity(EditTemplateActivity::class.java, intent).setup().get()
    }

    /**
     * Idling after the tap lets work posted to the main looper run before the next assertion.
     */
    private fun click(v: View) {
        v.tap()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * measure(0, 0) means UNSPECIFIED on both axes. The 1000 by 2000 layout creates holders only
     * for rows that fit, so any other row would give null and fail the !!.
     */
    private fun row(i: Int): View {
        val rv = activity.findViewById<RecyclerView>(R.id.rv_edit_list)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun editorListsTheFieldsEditsReachTheTemplateAndSaveHandsItToTheHomeViewModel() {
        // There is one list row per item from buildEditItems.
        assertEquals(data.buildEditItems().size, activity.findViewById<RecyclerView>(R.id.rv_edit_list).adapter!!.itemCount)
        click(activity.findViewById(R.id.tv_big_size))
        assertTrue(activity.findViewById<View>(R.id.tv_big_size).isSelected)

        // Row 3 opens a text input dialog; the typed text must reach the template's remark once
        // complete is tapped.
        click(row(3).findViewById(R.id.vg_item_root))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(com.lib.account.R.id.et_input).setText("三号楼")
        click(dialog.findViewById<TextView>(R.id.tv_complete))

        // Created before the save so it is there to receive the template and category.
        val home = object : SelTemplateViewModel() {}
        click(activity.findViewById(R.id.btn_save))
        assertTrue(activity.isFinishing)
        val got = home.templateData!!
        assertEquals("常用", home.category)
        // The big size button sets the template's scale to 1.4.
        assertEquals(1.4f, got.scale)
        assertEquals("三号楼", got.remark.value)
        home.unregister()
    }

    @Test
    fun refreshLocationPutsTheSimulatedFixAndWeatherIntoTheTemplate() {
        val server = com.syderia.camera.TestServer.server
        val system = app.getSystemService(Context.LOCATION_SERVICE) as SystemLocationManager
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(system).setProviderEnabled(SystemLocationManager.GPS_PROVIDER, true)
        agreeOnSplash() // Location gets its result listener once the user has consented
        val i = data.buildEditItems().indexOfFirst { it.editMode == EditMode.LOCATE }
        click(row(i).findViewById(R.id.tv_locate))
        // The request count and the current weather object are recorded so the wait can spot a new
        // weather request and a replaced weather value.
        val asked = server.requests().size
        val before = Location.getInstance().weatherInfo
        // Longitude 121.5, latitude 31.2 and altitude 8.0 must come back as the strings 121.5,
        // 31.2 and 8.0 in the saved template.
        shadowOf(system).simulateLocation(android.location.Location("gps").apply { longitude = 121.5; latitude = 31.2; altitude = 8.0 })
        // the fix, then the weather call to the server stand-in and its answer
        idleUntil(5000) { server.requests().drop(asked).any { it.path == "/app/weather/realtime" } && Location.getInstance().weatherInfo !== before }
        val home = object : SelTemplateViewModel() {}
        click(activity.findViewById(R.id.btn_save))
        val got = home.templateData!!
        assertEquals(listOf("121.5", "31.2", "8.0", Location.getWeather()),
            listOf(got.longitude.gainValue(), got.latitude.gainValue(), got.altitude.gainValue(), got.weather.gainValue()))
        home.unregister()
    }

    @Test
    fun locateRefusedShowsTheRetentionDialogAtItsLayoutWidth() {
        // With the rationale flag true for both location permissions, denying the request through
        // answer(false) brings up PmsWarningDialog.
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        val i = data.buildEditItems().indexOfFirst { it.editMode == EditMode.LOCATE }
        click(row(i).findViewById(R.id.tv_locate))
        activity.answer(false)
        val title = activity.dialog("PmsWarningDialog")!!.requireView().findViewById<TextView>(R.id.pms_title_tv)
        assertEquals("需要定位权限", title.text.toString())
        // The dialog content is 300 dp wide, converted to pixels with the display density; at
        // density 1.0 that is 300 px.
        assertEquals((300 * app.resources.displayMetrics.density).toInt(), (title.parent as View).width)
    }
}
