/*
 * Shows a portrait screen with a transparent status bar around a camera view, and resumes that
 * camera view only when the open label is tapped.
 */
package com.syderia.camera.core.ui.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.TextView
import com.ff.tool.camera.FFCameraView
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.util.ktx.id as bindView
import com.syderia.camera.R
import dravetra.StatusBarUtils

class TestCameraActivity : ImmersiveActivity() {
    /**
     * The view sits behind a lazy holder, so the lookup happens on the first read of cameraView,
     * which has to come after setContentView has attached the layout.
     */
    private val cameraViewLazy = bindView<FFCameraView>(R.id.ff_cameraView)
    val cameraView: FFCameraView
        get() = cameraViewLazy.value

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the base class already reads it as false while its
        // own creation runs.
        immersiveEnabled = false
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        makeStatusBarTransparent()
        StatusBarUtils.setTransparentStatusBar(this, false)
        setContentView(R.layout.activity_test)
        findViewById<TextView>(R.id.tv_open)?.let {
            it.setOnClickListener {
                // The camera view is resumed from this tap, not from the activity's own onResume.
                cameraView.onResume()
            }
        }
        findViewById<TextView>(R.id.tv_close)?.let {
            it.setOnClickListener {
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
