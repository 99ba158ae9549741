package com.ff.tool.camera.listener

/** How a recording ended: exactly one of the two is called. */
interface VideoCaptureCallback {
    fun fail(error: String)
    fun onCaptured(outPath: String?)
}
