/*
 * Receives device state for openCamera. Only onOpened acts, storing the device in the controller
 * and building the preview session; disconnects and errors are ignored.
 */
package app.widget

import android.hardware.camera2.CameraDevice

class CameraDeviceCallback(private val controller: CameraController) : CameraDevice.StateCallback() {
	override fun onOpened(camera: CameraDevice) {
		controller.setCameraDevice(camera)
		controller.createPreviewSession()
	}
	
	override fun onClosed(camera: CameraDevice) {
		super.onClosed(camera)
	}
	
	override fun onDisconnected(camera: CameraDevice) {
	}
	
	override fun onError(camera: CameraDevice, errorCode: Int) {
	}
}
