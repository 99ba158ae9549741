/*
 * Debug screen that turns the stored home info into JSON and shows it in a text view, breaking
 * lines after every brace, bracket and comma.
 */
package com.syderia.camera.core.ui.test

import android.os.Bundle
import android.widget.TextView
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.util.ktx.id as lazyFindView
import com.syderia.camera.R
import com.syderia.camera.core.storage.HomeInfoStore
import util.JsonUtils

class DataShowActivity : ImmersiveActivity() {
    private val textView: TextView by lazyFindView(R.id.tv_data)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_show)
        showData()
    }

    private fun formatJson(): String {
        val json = JsonUtils.toJson(HomeInfoStore.getHomeInfo()).orEmpty()
        // A null JSON result becomes empty through orEmpty and shows a blank view.
        if (json.isEmpty()) {
            return ""
        }
        // For example, {"a":1,"b":[2]} becomes lines {, "a":1,, "b":[, 2]}.
        return json.replace("{", "{\n")
            .replace("}", "}\n")
            .replace("[", "[\n")
            .replace("]", "]\n")
            .replace(",", ",\n")
    }

    private fun showData() {
        val json = formatJson()
        textView.text = json
    }
}
