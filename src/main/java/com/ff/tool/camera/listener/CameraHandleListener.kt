package com.ff.tool.camera.listener

import app.widget.CameraController

/** Results of photo capture and video recording, each with the controller of the camera in use. */
interface CameraHandleListener {
    fun onCaptureCompleted(path: String, cameraController: CameraController?)
    fun onCaptureError(error: String, cameraController: CameraController?)
    fun onRecordCompleted(path: String, cameraController: CameraController?)
    fun onRecordError(error: String, cameraController: CameraController?)
}
