package com.syderia.camera.start

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.syderia.camera.R
import com.syderia.camera.core.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Home screen jobs through MainActivity → HomeFragment: capture modes, template chooser/editor, album, Mine, back. */
@RunWith(RobolectricTestRunner::class)
class StartHomeScreenTest {
    private val app: Application = org.robolectric.RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun <T : View> v(id: Int): T = main.findViewById(id)
    private fun click(id: Int) {
        utils.ClickUtils.lastClickTime = 0L
        v<View>(id).performClick(); idle()
    }
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun modeTabsAreExclusiveAndPlainPhotoHidesTheTemplate() {
        val tpl = v<ViewGroup>(R.id.fl_template_container)
        assertEquals(1, tpl.childCount)
        assertTrue(v<View>(R.id.tv_pic_water_mark).isSelected)
        click(R.id.tv_video)
        assertTrue(v<View>(R.id.tv_video).isSelected && !v<View>(R.id.tv_pic_water_mark).isSelected)
        assertEquals(View.VISIBLE, tpl.visibility)
        click(R.id.tv_pic)
        assertTrue(v<View>(R.id.tv_pic).isSelected && !v<View>(R.id.tv_video).isSelected)
        assertEquals(View.GONE, tpl.visibility)
        click(R.id.tv_pic_water_mark)
        assertTrue(v<View>(R.id.tv_pic_water_mark).isSelected && !v<View>(R.id.tv_pic).isSelected)
        assertEquals(View.VISIBLE, tpl.visibility)
    }

    @Test
    fun chooserOpensAndEditMineAlbumStartTheirPages() {
        click(R.id.tv_water_mark_choose)
        assertNotNull(main.supportFragmentManager.findFragmentByTag("TemplateListDialog"))
        click(R.id.tv_water_mark_edit)
        val edit = started()
        assertTrue(edit.component!!.className.endsWith("EditTemplateActivity"))
        assertNotNull(edit.getSerializableExtra("data"))
        click(R.id.tv_mine)
        assertTrue(started().component!!.className.endsWith("MineActivity"))
        click(R.id.tv_photo_dir)
        assertEquals(Intent.ACTION_PICK, started().action)
    }

    @Test
    fun backOnceHintsTwiceLeaves() {
        main.onBackPressed(); idle()
        assertEquals(app.getString(R.string.press_one_more_time_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed(); idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun secondBackWithConfigFetchedWithinTheHourGoesToTheLauncher() {
        utils.SpUtils.putLong("home", "key_fetch_remote_config_time", System.currentTimeMillis())
        try {
            main.onBackPressed(); main.onBackPressed(); idle()
            assertTrue(started().hasCategory(Intent.CATEGORY_HOME))
            assertFalse(main.isFinishing)
        } finally {
            utils.SpUtils.putLong("home", "key_fetch_remote_config_time", 0L)
        }
    }

    private fun views(g: View): List<android.widget.TextView> = if (g is ViewGroup) (0 until g.childCount).flatMap { views(g.getChildAt(it)) }
        else listOfNotNull(g as? android.widget.TextView)

    @Test
    fun pickedTemplateIsShownOverThePreviewAndItsClockRedrawsEachMinute() {
        val tpl = v<ViewGroup>(R.id.fl_template_container)
        val before = tpl.getChildAt(0).javaClass
        click(R.id.iv_water_mark_choose)
        val dialog = main.supportFragmentManager.findFragmentByTag("TemplateListDialog") as androidx.fragment.app.DialogFragment
        val list = dialog.requireView().findViewById<View>(R.id.vp_templates)
            .let { findRv(it)!! }
        list.measure(0, 0); list.layout(0, 0, 1000, 3000); idle()
        val item = (0 until list.childCount).map { list.getChildAt(it) }.first { list.getChildViewHolder(it).bindingAdapterPosition > 0 }
        utils.ClickUtils.lastClickTime = 0L
        item.performClick(); idle()
        assertFalse(dialog.isAdded)
        assertTrue(tpl.getChildAt(0).javaClass != before)
        val clock = Regex("^\\d\\d:\\d\\d$")
        val tv = views(tpl).first { clock.matches(it.text) }
        tv.text = "stale"
        // A tick binds the shown template again (the ticker's handler is process-wide, so the tick is run directly).
        zalvitra.TimeTicker.start()
        assertTrue(clock.matches(tv.text))
    }

    /** The innermost list: the page's grid, not ViewPager2's own pager list. */
    private fun findRv(g: View): androidx.recyclerview.widget.RecyclerView? =
        (g as? ViewGroup)?.let { p -> (0 until p.childCount).firstNotNullOfOrNull { findRv(p.getChildAt(it)) } }
            ?: g as? androidx.recyclerview.widget.RecyclerView

    @Test
    fun validBannerShowsInviteIconWhoseTapOpensTheInvitePage() {
        com.syderia.camera.core.storage.HomeInfoStore.setHomeInfo(com.syderia.camera.core.bean.HomeInfoData(
            banners = listOf(com.syderia.camera.core.bean.BannerInfo("http://127.0.0.1:1/b.png", "http://127.0.0.1:1/l"))))
        bus.AppEventBus.post(event.HomeConfigEvent()); idle()
        assertEquals(View.VISIBLE, v<View>(R.id.iv_invite).visibility)
        click(R.id.iv_invite)
        assertNotNull(started())
        com.syderia.camera.core.storage.HomeInfoStore.setHomeInfo(com.syderia.camera.core.bean.HomeInfoData(banners = listOf(com.syderia.camera.core.bean.BannerInfo())))
        bus.AppEventBus.post(event.HomeConfigEvent()); idle()
        assertEquals(View.GONE, v<View>(R.id.iv_invite).visibility)
    }
}
