/*
 * Builds DeviceDataActivity for one info kind and reads back everything it shows: the title bar
 * text first, then the title line of each adapter item. Each test compares that list with the
 * expected device or app entries, so both position and count matter.
 */
package com.syderia.camera.debug

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lib.base.ui.widget.TitleBar
import com.statistic2345.WlbStatistic
import com.syderia.camera.R
import com.syderia.camera.core.ui.test.DeviceDataActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The device and app info screens TestHelperActivity opens. */
@RunWith(RobolectricTestRunner::class)
class DebugInfoScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Items are created and bound straight through the adapter instead of laid out by the
     * RecyclerView, so every item is read whatever the screen height. View type 0 is used for
     * every row. The unchecked cast lets bindViewHolder accept a holder of the adapter's own type.
     */
    private fun rows(type: String): List<String> {
        val intent = Intent(app, DeviceDataActivity::class.java).putExtra(DeviceDataActivity.SHOW_TYPE_KEY, type)
        val activity = Robolectric.buildActivity(DeviceDataActivity::class.java, intent).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_info)
        val adapter = rv.adapter!!
        val title = activity.findViewById<TitleBar>(R.id.title)
        return listOf(title.titleView.text.toString()) + (0 until adapter.itemCount).map {
            val holder = adapter.createViewHolder(rv, 0)
            @Suppress("UNCHECKED_CAST")
            (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, it)
            holder.itemView.findViewById<TextView>(R.id.tv_title).text.toString()
        }
    }

    @Test
    fun deviceInfoListsOaidAndUid() {
        val rows = rows(DeviceDataActivity.DEVICE_INFO_KEY)
        // The oaid entry is empty here. The uid entry must match what WlbStatistic reports for the
        // same application.
        assertEquals(listOf("设备信息", "50oaid: ", "50uid: " + WlbStatistic.getUid(app)), rows)
    }

    @Test
    fun appInfoListsKeyValueRowsAndBareSectionMarkers() {
        val rows = rows(DeviceDataActivity.APP_INFO_KEY)
        // The 28 strings are the title plus 27 rows. A section marker such as the one at index 8
        // starts with a newline and has no value part.
        assertEquals(28, rows.size)
        assertEquals("应用信息", rows[0])
        assertEquals("内部版本号: 10405", rows[4])
        assertEquals("应用名: " + app.getString(R.string.app_name), rows[2])
        assertEquals("\n---------- 用户中心 start ----------", rows[8])
        assertEquals("WX_APPID: " + app.getString(R.string.wx_app_id), rows[26])
    }
}
