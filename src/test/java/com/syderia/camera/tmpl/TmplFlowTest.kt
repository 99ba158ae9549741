/*
 * Exercises the watermark template model without the home screen. TemplateCatalog hands out
 * TemplateData, TemplateWidgets.Factory turns it into a view, and buildEditItems gives editor rows
 * whose updateValue and isOn change what the widget draws. The tests cover the catalogue's
 * categories and the widget for each TemplateType, a widget binding its data and hiding
 * switched-off fields, and re-binding on clock ticks while attached. They also cover the chooser
 * dialog handing back a pick and feeding the recent list, the editor rows and date picker, and
 * CachedValue's rule that a user edit outlasts automatic updates. setUp sets AppContext's
 * application before every test.
 */
package com.syderia.camera.tmpl

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.config.AppContext
import braveto.CachedValue
import braveto.LocationCache
import braveto.TemplateRepository
import catalog.TemplateCatalog
import com.syderia.camera.R
import com.syderia.camera.tap
import com.syderia.camera.core.ui.viewmodel.EditTemplateViewModel
import com.syderia.camera.core.repo.data.*
import com.syderia.camera.core.ui.dialog.TemplateListDialog
import com.syderia.camera.core.ui.widget.template.*
import dravetra.DateUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.loper7.date_time_picker.DateTimePicker
import com.syderia.camera.core.ui.adapter.EditTemplateAdapter
import com.syderia.camera.core.ui.dialog.DatePickDialog
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import widget.TemplateWidgets
import zalvitra.LocationParams
import zalvitra.TimeTicker
import java.time.Duration
import zalvitra.addRecent
import zalvitra.getFirstType
import zalvitra.getRecentTypes

/**
 * A FragmentActivity that applies the app theme before super.onCreate, so that inflated widgets
 * and dialogs resolve the app's theme attributes.
 */
class ThemedActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}

@RunWith(RobolectricTestRunner::class)
class TmplFlowTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication())
    }

    /**
     * Reads the text of the TextView with this id under v, and throws if the id is not in the
     * tree.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun catalogueHasFiveCategoriesOf71TemplatesEachDrawnByAWidget() {
        // The recent category is left out because its contents depend on earlier addRecent calls
        // rather than on the fixed catalogue.
        val groups = TemplateRepository.categories.filter { it.category != TemplateRepository.CATEGORY_RECENT }
        // The sizes add up to 14+20+16+16+5 = 71, which is the count in the test name.
        assertEquals(listOf("常用" to 14, "新年特辑" to 20, "巡检执勤" to 16, "工作记录" to 16, "考勤记录" to 5),
            groups.map { it.category to it.templates.size })
        val all = groups.flatMap { it.templates }
        // Every TemplateType appears in some group, so no type is missing from the catalogue.
        assertEquals(TemplateType.values().toSet(), all.map { it.type }.toSet())
        all.forEach { data ->
            assertTrue(data.name.isNotEmpty() && data.date.format.isNotEmpty())
            val view = TemplateWidgets.Factory.create(data, ctx)
            assertTrue("${data.type}", view is BaseTemplateWidget)
            // Called only to show that building editor rows does not throw for any template.
            data.buildEditItems()
        }
        assertTrue(TemplateCatalog.templateOf(TemplateType.GZWX) is GzwxTemplate)
        // a type with no widget of its own is drawn by one that fits its fields
        assertTrue(TemplateWidgets.Factory.create(TemplateCatalog.templateOf(TemplateType.KQDK), ctx) is SbdkTemplateWidget)
    }

    @Test
    fun widgetShowsItsDataAndHidesSwitchedOffFields() {
        // Seeds the cached location, whose command text the NORMAL1 widget shows as its location
        // row below.
        LocationCache.updateFrom(LocationParams().apply { command = "北京市海淀区"; inputPath = "116.3"; markPath = "39.9" })
        val data = TemplateCatalog.templateOf(TemplateType.NORMAL1)
        val view = TemplateWidgets.Factory.create(data, ctx) as Normal1TemplateWidget
        // The time row shows the current clock formatted as HH:mm.
        assertEquals(DateUtils.formatMillis(System.currentTimeMillis(), "HH:mm"), text(view, R.id.tv_time))
        assertEquals("北京市海淀区", text(view, R.id.tv_location))
        // Switching a field off reaches the view only after refresh re-binds it.
        data.location.isOn = false
        view.refresh()
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_location).visibility)

        val gzwx = TemplateCatalog.templateOf(TemplateType.GZWX) as GzwxTemplate
        // The GZWX widget prefixes each field with its label, and a field with no value shows
        // placeholder text, as the content row below does.
        gzwx.wxr.updateValue("张三")
        val gv = TemplateWidgets.Factory.create(gzwx, ctx)
        assertEquals("维修人员：张三", text(gv, R.id.tv_wxr))
        assertEquals("维修内容：请输入", text(gv, R.id.tv_wxnr))

        // shown on screen, the widget re-binds on each clock tick and tells its owner
        val activity = Robolectric.buildActivity(ThemedActivity::class.java).setup().get()
        var changes = 0
        // This overload takes a callback that counts each re-bind, and it is built with the
        // activity so that it attaches to a window.
        activity.setContentView(TemplateWidgets.Factory.create(data, activity, onUiChanged = { changes++ }))
        TimeTicker.start()
        // One change is counted as soon as the ticker starts, before any looper time passes.
        assertEquals(1, changes)
        // Seventy seconds of looper time must produce at least two more re-binds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70))
        assertTrue(changes >= 3)
        // Replacing the content detaches the widget, and the next 30 seconds must add no changes,
        // so a detached widget stops re-binding.
        activity.setContentView(View(activity))
        val before = changes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(before, changes)
    }

    @Test
    fun chooserAppliesPickedTemplateAndItIsRecordedAsRecent() {
        val activity = Robolectric.buildActivity(ThemedActivity::class.java).setup().get()
        var picked: Pair<TemplateData, String>? = null
        val current = TemplateCatalog.defaultTemplate()
        // The last lambda is the edit callback, and failing there asserts that tapping a thumbnail
        // picks rather than edits.
        TemplateListDialog.show(activity, current, "常用", { d, c -> picked = d to c }, { _, _ -> fail("edit") })
        // Idling lets the fragment transaction commit, so the dialog's view exists.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("TemplateListDialog") as TemplateListDialog
        val pager = dialog.requireView().findViewById<ViewPager2>(R.id.vp_templates)
        // ViewPager2's first child is its internal RecyclerView; adapter position 0 is the first
        // category page, which holds the thumbnail grid.
        val rv = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<RecyclerView>(R.id.rv_thumbnails)
        // A RecyclerView has no view holders until it is measured and laid out; 1000×2000 gives
        // room for the first positions.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.vg_thumbnail_root).tap()
        // Position 1 of the common category is NORMAL2, and the callback receives the category
        // name along with the data.
        assertEquals(TemplateType.NORMAL2 to "常用", picked!!.first.type to picked!!.second)

        // Recording the pick makes its type the first recent one and puts the recent category at
        // the front of categories.
        addRecent(picked!!.second, picked!!.first)
        assertEquals(TemplateType.NORMAL2, getFirstType())
        assertEquals(TemplateRepository.CATEGORY_RECENT, TemplateRepository.categories[0].category)
        // Twelve more additions overflow a list kept at ten entries, so the newest (index 11)
        // comes first and the recent category holds exactly ten templates.
        TemplateType.values().take(12).forEach { addRecent("常用", TemplateCatalog.templateOf(it)) }
        assertEquals(10, getRecentTypes()!!.size)
        assertEquals(TemplateType.values()[11], getFirstType())
        assertEquals(10, TemplateRepository.categories[0].templates.size)
    }

    @Test
    fun editorItemsChangeTheTemplate() {
        val data = TemplateCatalog.templateOf(TemplateType.NICK) as NickTemplate
        // NICK offers five rows in this order, and the last row, the INPUT one, holds the
        // nickname.
        val items = data.buildEditItems()
        assertEquals(listOf(EditMode.TIME, EditMode.DATE, EditMode.LOCATE, EditMode.LONG_LAT, EditMode.INPUT),
            items.map { it.editMode })
        items.last().updateValue("小王")
        data.location.updateValue("工地一号门")
        // The call goes through the view model rather than setting isOn directly, so the widget
        // created next draws the row hidden.
        EditTemplateViewModel().apply { template = data }.setItemOn(false, data.longLat) // the editor's switch on the LONG_LAT row
        val view = TemplateWidgets.Factory.create(data, ctx)
        assertEquals("昵称：小王", text(view, R.id.tv_nick))
        assertEquals("地点：工地一号门", text(view, R.id.tv_location))
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_long_lat).visibility)
        // NEW_YEAR_20 shows time/date like NEW_YEAR_17, so they can be edited
        assertEquals(2, TemplateCatalog.templateOf(TemplateType.NEW_YEAR_20).buildEditItems().size)
    }

    @Test
    fun editorRowsSwitchAndOpenEditorsAndTheDatePickerHandsBackThePickedDay() {
        val activity = Robolectric.buildActivity(ThemedActivity::class.java).setup().get()
        val data = TemplateCatalog.templateOf(TemplateType.NORMAL1)
        val opened = mutableListOf<String>()
        val rv = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            // The row-click callback records the item's label, the locate callback records a
            // marker, and the switch callback is the view model's setItemOn bound to data.
            adapter = EditTemplateAdapter(data.buildEditItems(), { opened += it.editLabel }, { opened += "locate" },
                (EditTemplateViewModel().apply { template = data })::setItemOn)
        }
        activity.setContentView(rv)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        // For NORMAL1, position 3 is the remark row and position 2 is the row with the locate
        // button.
        val remarkRow = rv.findViewHolderForAdapterPosition(3)!!.itemView
        remarkRow.findViewById<View>(R.id.iv_switch).tap()
        assertFalse(data.remark.isOn)
        // Tapping the row body, not its switch, calls the row-click callback with the item.
        remarkRow.findViewById<View>(R.id.vg_item_root).tap()
        rv.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.tv_locate).tap()
        // There are exactly these two entries, so the switch tap did not reach the row-click
        // callback.
        assertEquals(listOf("备注", "locate"), opened)

        var picked = 0L
        DatePickDialog.showDialog(activity) { picked = it }
        val dialog = ShadowDialog.getLatestDialog()
        // A fixed day, so that the millisecond value handed back when complete is tapped can be
        // compared exactly.
        val day = DateUtils.parseTime("2024-05-06", "yyyy-MM-dd")
        dialog.findViewById<DateTimePicker>(R.id.dtp).setMillisecond(day)
        dialog.findViewById<View>(R.id.tv_complete).tap()
        assertEquals(day, picked)
    }

    @Test
    fun userEditWinsButAutomaticUpdatesKeepApplyingUntilThen() {
        val v = CachedValue("")
        // Automatic updates replace each other until the first user update.
        v.update("a", byUser = false)
        v.update("b", byUser = false)
        assertEquals("b", v.value)
        // Without the named argument, update counts as a user edit, after which automatic updates
        // are ignored but later user edits still replace the value.
        v.update("mine")
        v.update("c", byUser = false)
        assertEquals("mine", v.value)
        v.update("mine2")
        assertEquals("mine2", v.value)
    }
}
