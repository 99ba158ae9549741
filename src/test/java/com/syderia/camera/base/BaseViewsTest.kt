/*
 * Checks the shared screen classes and widgets inside a real Robolectric activity with native
 * graphics, so views can be measured, laid out and drawn into bitmaps. TestImmersiveActivity
 * supplies the app theme and a plain FrameLayout container that fragments are attached to, and
 * setUp builds a fresh one for every test. Widget behaviour is read from the state the widgets
 * expose after synthetic clicks, touch events or drawable state changes. Dialogs are reached
 * through ShadowDialog.
 */
package com.syderia.camera.base

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AppContext
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.ui.drawable.PressedRippleDrawable
import com.lib.base.ui.drawable.TabRippleDrawable
import com.lib.base.ui.fragment.BaseFragment
import com.lib.base.ui.widget.RoundFrameLayout
import com.lib.base.ui.widget.SideNavBar
import com.lib.base.ui.widget.TitleBar
import com.syderia.camera.R
import galdemex.inflate
import galdemex.setDebouncedItemClickListener
import obdemex.LoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Minimal ImmersiveActivity host: the theme is set before super.onCreate so the base class sees
 * it, and the content is a single FrameLayout with a generated id that serves as a fragment
 * container.
 */
class TestImmersiveActivity : ImmersiveActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = View.generateViewId() })
    }
}

/**
 * Counts initView calls so a test can tell how often the fragment built its view; dialog_loading
 * is reused only because some layout is needed.
 */
class TestPageFragment : BaseFragment() {
    var inits = 0
    override fun initView() { inits++ }
    override fun getLayoutId() = R.layout.dialog_loading
}

/** The base screens and widgets of com.lib.base, obdemex and galdemex on a real activity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BaseViewsTest {
    private lateinit var activity: TestImmersiveActivity

    @Before
    fun setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(TestImmersiveActivity::class.java).setup().get()
    }

    @Test
    fun immersiveActivitySetsUpStatusBar() {
        // ImmersiveActivity must leave a white status bar with dark icons and draw behind it with
        // LAYOUT_FULLSCREEN. It also marks the content's child fitsSystemWindows so that child is
        // still padded below the bar.
        assertEquals(activity.getColor(R.color.white), activity.window.statusBarColor)
        val flags = activity.window.decorView.systemUiVisibility
        assertTrue(flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        assertTrue(flags and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN != 0)
        assertTrue(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).fitsSystemWindows)
    }

    @Test
    fun baseFragmentInflatesOnceAndTracksResume() {
        val frag = TestPageFragment()
        // A fragment that was never attached reports itself as not resumed.
        assertFalse(frag.isPageResumed())
        val container = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)).id
        // executePendingTransactions forces the add to complete now, so the fragment is created
        // and resumed before the checks.
        activity.addFragment(container, frag, "page")
        activity.supportFragmentManager.executePendingTransactions()
        val root = frag.rootView()!!
        assertTrue(frag.isPageResumed())
        // Detach destroys the fragment's view and attach recreates it. The same root instance
        // comes back, yet initView runs again, so it is called on every view creation (2 here),
        // not only on the first inflation.
        activity.supportFragmentManager.beginTransaction().detach(frag).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(frag).commitNow()
        assertSame(root, frag.rootView())
        assertEquals(2, frag.inits)
    }

    @Test
    fun titleBarBackTitleAndModes() {
        val bar = TitleBar(activity)
        bar.setTitle("Settings")
        assertEquals("Settings", bar.titleView.text.toString())
        // MODE_BLUE paints the bar with a ColorDrawable in main_blue.
        bar.setTitleMode(TitleBar.MODE_BLUE)
        assertEquals(activity.getColor(R.color.main_blue), (bar.background as ColorDrawable).color)
        // A click on the title itself finishes the activity, just like the back button below.
        bar.titleView.performClick()
        assertTrue(activity.isFinishing)
        // A second activity is needed because the first one is already finishing.
        val other = Robolectric.buildActivity(TestImmersiveActivity::class.java).setup().get()
        TitleBar(other).backButton.performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    fun sideNavBarSelectsItemUnderFinger() {
        val bar = SideNavBar(activity)
        val picked = mutableListOf<Pair<Int, String?>>()
        bar.selectedChangedListener = { i, v -> picked += i to v }
        // UNSPECIFIED specs let the bar choose its own size; it must end up with a height above 0
        // for the touch positions below to land on items.
        bar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        bar.layout(0, 0, bar.measuredWidth, bar.measuredHeight)
        assertTrue(bar.measuredHeight > 0)
        bar.draw(Canvas(Bitmap.createBitmap(bar.measuredWidth, bar.measuredHeight, Bitmap.Config.ARGB_8888)))
        val t = SystemClock.uptimeMillis()
        // A down event near the top picks index 0, and moving to the last pixel row picks index
        // 26. The listener fires once per change, giving # and Z, so the bar runs from # through
        // 26 letters.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 1f, 0))
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5f, bar.measuredHeight - 1f, 0))
        assertEquals(listOf(0 to "#", 26 to "Z"), picked)
    }

    @Test
    fun roundFrameLayoutClearsCorners() {
        // With a 20px radius on a 100 by 100 layout, every corner pixel lies outside the rounded
        // outline and must be fully transparent, while the centre keeps the child's opaque red.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.radius, "20px").build()
        val layout = RoundFrameLayout(activity, attrs)
        layout.addView(View(activity).apply { setBackgroundColor(Color.RED) }, FrameLayout.LayoutParams(-1, -1))
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        layout.layout(0, 0, 100, 100)
        val bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        layout.draw(Canvas(bmp))
        for ((x, y) in listOf(0 to 0, 99 to 0, 0 to 99, 99 to 99)) assertEquals(0, Color.alpha(bmp.getPixel(x, y)))
        assertEquals(Color.RED, bmp.getPixel(50, 50))
    }

    @Test
    fun rippleDrawablesFollowPressedState() {
        // With animation off, pressing jumps radiusRatio straight to 1, and an empty state
        // releases pressed.
        val pressed = PressedRippleDrawable().apply { animationEnabled = false; setBounds(0, 0, 40, 40) }
        pressed.state = intArrayOf(android.R.attr.state_pressed)
        assertTrue(pressed.pressed)
        assertEquals(1f, pressed.radiusRatio)
        pressed.state = intArrayOf()
        assertFalse(pressed.pressed)
        val tab = TabRippleDrawable().apply { setBounds(0, 0, 40, 40) }
        // Pressed alone leaves the tab ripple at 0; it starts only when enabled is also present,
        // and ending the animator jumps it to its final value 1.
        tab.state = intArrayOf(android.R.attr.state_pressed)
        assertEquals(0f, tab.radiusRatio)
        tab.state = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
        tab.rippleAnimator.end()
        assertEquals(1f, tab.radiusRatio)
    }

    @Test
    fun loadingDialogShownByActivityAndNotCancelable() {
        // The activity shows a LoadingDialog that back does not dismiss; only
        // setLoadingVisible(false) hides it.
        activity.setLoadingVisible(true)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is LoadingDialog && dialog.isShowing)
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        activity.setLoadingVisible(false)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun debouncedItemClickDropsFastRepeat() {
        val adapter = object : BaseQuickAdapter<String, QuickViewHolder>(listOf("a")) {
            override fun onCreateViewHolder(context: android.content.Context, parent: ViewGroup, viewType: Int) =
                QuickViewHolder(parent.inflate(R.layout.dialog_loading))
            override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: String?) {}
        }
        var clicks = 0
        adapter.setDebouncedItemClickListener { _, _, _ -> clicks++ }
        val rv = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        // Measuring and laying out create the view holder; without this step,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 200, 400)
        val item = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // Two clicks in immediate succession reach the debounced listener only once.
        item.performClick()
        item.performClick()
        assertEquals(1, clicks)
    }
}
