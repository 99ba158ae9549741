/*
 * Drives the real home screen through the watermark flow. The chooser dialog picks a template, and
 * home's edit button starts EditTemplateActivity with that template in the intent. The editor's
 * rows are then switched and typed into, and saving redraws the watermark container, which is read
 * back as its visible texts. setUp grants camera and location permissions, enables GPS and agrees
 * on the splash before MainActivity is built. A simulated fix later makes home redraw the
 * watermark. Started activities are only recorded, so the editor is built by hand from the
 * captured intent.
 */
package com.syderia.camera.tmpl

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager as SystemLocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import braveto.TemplateRepository
import com.syderia.camera.R
import com.syderia.camera.agreeOnSplash
import com.syderia.camera.core.repo.data.EditMode
import com.syderia.camera.core.repo.data.TemplateData
import com.syderia.camera.core.repo.data.TemplateType
import com.syderia.camera.core.ui.activity.EditTemplateActivity
import com.syderia.camera.core.ui.activity.MainActivity
import com.syderia.camera.dialog
import com.syderia.camera.idleUntil
import com.syderia.camera.tap
import norlevik.TextInputDialog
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

/** Home after consent, with location granted: chooser → pick → editor → save → the watermark over the preview. */
@RunWith(RobolectricTestRunner::class)
class TmplHomeTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The platform location manager, renamed on import; its shadow enables GPS and delivers
     * simulated fixes.
     */
    private val system = app.getSystemService(Context.LOCATION_SERVICE) as SystemLocationManager
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        // Referenced only so that the server object is initialized before the home screen is
        // built.
        com.syderia.camera.TestServer.server
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(system).setProviderEnabled(SystemLocationManager.GPS_PROVIDER, true)
        agreeOnSplash()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private val watermark get() = main.findViewById<ViewGroup>(R.id.fl_template_container)
    /**
     * A depth-first walk that collects every TextView under g in child order; a leaf that is not a
     * TextView adds nothing.
     */
    private fun views(g: View): List<TextView> = if (g is ViewGroup) (0 until g.childCount).flatMap { views(g.getChildAt(it)) }
        else listOfNotNull(g as? TextView)
    /**
     * isShown drops TextViews that are hidden or sit under a hidden parent, so switched-off rows
     * fall out of the list.
     */
    private fun texts() = views(watermark).filter { it.isShown }.map { it.text.toString() }

    /** Home's automatic fix arrives; gives whether the watermark was drawn again. */
    private fun fix(): Boolean {
        // The current first child is kept by identity: a redraw replaces it with a new view, which
        // is what the !== check waits for.
        val before = watermark.getChildAt(0)
        shadowOf(system).simulateLocation(android.location.Location("gps").apply { longitude = 116.4; latitude = 39.9; altitude = 43.2 })
        return idleUntil(5000) { watermark.getChildAt(0) !== before }
    }

    /** Picks the template at [position] of [category] in home's chooser, then opens the editor from home's 编辑. */
    private fun edit(category: String, position: Int): Pair<EditTemplateActivity, Intent> {
        main.findViewById<View>(R.id.iv_water_mark_choose).tap(); idle()
        val chooser = main.dialog("TemplateListDialog")!!
        // The tab is the category's index in the repository's list, which counts the recent
        // category when it is present.
        val tab = TemplateRepository.categories.indexOfFirst { it.category == category }
        chooser.requireView().findViewById<ViewPager2>(R.id.vp_templates).setCurrentItem(tab, false); idle()
        // FragmentStateAdapter tags each page fragment as "f" plus its item id, and here that id
        // is taken to equal the tab index.
        val grid = chooser.childFragmentManager.findFragmentByTag("f$tab")!!.requireView().findViewById<RecyclerView>(R.id.rv_thumbnails)
        // A tall layout, so that holders exist even for the late positions of the largest group.
        grid.measure(0, 0); grid.layout(0, 0, 1000, 5000)
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.vg_thumbnail_root).tap(); idle()
        main.findViewById<View>(R.id.tv_water_mark_edit).tap(); idle()
        val intent = shadowOf(app).nextStartedActivity // the latest
        // Clearing stops this intent and earlier ones from being returned to the next caller.
        shadowOf(app).clearNextStartedActivities()
        return Robolectric.buildActivity(EditTemplateActivity::class.java, intent).setup().get() to intent
    }

    private fun row(editor: EditTemplateActivity, index: Int): View {
        val list = editor.findViewById<RecyclerView>(R.id.rv_edit_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    private fun type(editor: EditTemplateActivity, index: Int, text: String) {
        // Tapping the row body opens a TextInputDialog; the text is set and completed there, and
        // idling applies it to the row.
        row(editor, index).findViewById<View>(R.id.vg_item_root).tap(); idle()
        (ShadowDialog.getLatestDialog() as TextInputDialog).apply { inputView.setText(text); completeView.tap() }
        idle()
    }

    /** The repository keeps the switches of earlier tests' saves: only a switch in the other state is tapped. */
    private fun switch(editor: EditTemplateActivity, index: Int, on: Boolean) {
        val switch = row(editor, index).findViewById<View>(R.id.iv_switch)
        // isSelected reflects the switch's current state, so the tap toggles it only when it
        // differs from on.
        if (switch.isSelected != on) switch.tap()
    }

    @Test
    fun aFixRedrawsTheTemplateWithTheEditsTheUserSaved() {
        // Position 2 of the common category is NORMAL3, as the assertion below pins down.
        val (editor, intent) = edit(TemplateRepository.CATEGORY_COMMON, 2)
        val data = intent.getSerializableExtra("data") as TemplateData
        assertEquals(TemplateType.NORMAL3, data.type)
        // Found by label, so the index follows whatever order buildEditItems gives.
        val remark = data.buildEditItems().indexOfFirst { it.editLabel == "备注" }
        switch(editor, remark, true)
        type(editor, remark, "南门值班")
        editor.findViewById<View>(R.id.btn_save).tap(); idle()
        assertTrue(texts().any { "南门值班" in it })
        // The fix must cause a redraw, and the new view must keep the saved remark rather than
        // fall back to the catalogue's default.
        assertTrue(fix())
        assertTrue(texts().toString(), texts().any { "南门值班" in it })
    }

    @Test
    fun everyTemplateDrawsEachRowItsEditorOffersWhileOnAndHidesItWhileOff() {
        // A first fix gives the location rows values before the loop reads them from the editor.
        fix()
        val wrong = mutableListOf<String>()
        TemplateRepository.categories.filter { it.category != TemplateRepository.CATEGORY_RECENT }.forEach { group ->
            group.templates.indices.forEach { position ->
                val (editor, intent) = edit(group.category, position)
                val data = intent.getSerializableExtra("data") as TemplateData
                // Each row that can be switched: typed rows get a text of their own, the others keep the value
                // their editor row shows (from the fix); every other one is switched off.
                val rows = data.buildEditItems().withIndex().filter { it.value.canOff }.map { (i, item) ->
                    val value = if (item.editMode == EditMode.INPUT || item.editMode == EditMode.LOCATE) {
                        "${data.type}-$i".also { type(editor, i, it) }
                    } else row(editor, i).findViewById<TextView>(R.id.tv_value).text.toString()
                    // Rows alternate on and off, shifted by the type's ordinal, so neighbouring
                    // templates get opposite patterns; for example, ordinal 3 and row 1 give 4 % 2
                    // == 0, which is on.
                    val on = (i + data.type.ordinal) % 2 == 0
                    switch(editor, i, on)
                    Triple(item.editLabel, value, on)
                }
                // Saving returns to home, which redraws the watermark that texts() reads next.
                editor.findViewById<View>(R.id.btn_save).tap(); idle()
                val shown = texts()
                // A row is wrong when its value is blank, or when "some shown text contains it"
                // disagrees with its switch; for example, an off row whose text still shows is
                // reported.
                rows.filter { (_, value, on) -> value.isBlank() || shown.any { value in it } != on }
                    .forEach { (label, value, on) -> wrong += "${data.name} $label '$value' on=$on: $shown" }
            }
        }
        // Comparing against an empty list prints every wrong row at once when the test fails.
        assertEquals(emptyList<String>(), wrong)
    }
}
