/*
 * Finishes the setup begun in createPreviewSession: once the session is configured, it is stored,
 * the settings are applied and the repeating request starts, unless the device closed in the
 * meantime.
 */
package app.widget

import android.hardware.camera2.CameraCaptureSession

class SessionStateCallback(private val controller: CameraController) : CameraCaptureSession.StateCallback() {
	override fun onConfigured(session: CameraCaptureSession) {
		if (!controller.isCameraOpen()) return
		
		controller.setCaptureSession(session)
		controller.updateRequestBuilder()
		controller.startRepeatingRequest()
	}
	
	override fun onConfigureFailed(session: CameraCaptureSession) {
	}
	
	override fun onClosed(session: CameraCaptureSession) {
		super.onClosed(session)
	}
}
