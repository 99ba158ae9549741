/*
 * Reads every partial and complete result of the repeating preview request and passes the
 * autofocus state to the controller only when it changes.
 */
package app.widget

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.CaptureResult.CONTROL_AF_STATE
import android.hardware.camera2.TotalCaptureResult

class CaptureResultCallback(private val controller: CameraController) : CameraCaptureSession.CaptureCallback() {
	/**
	 * Starts at 0, so an initial state of 0 is never forwarded, while a first non-zero state is.
	 */
	private var lastAfState = 0
	
	override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
		super.onCaptureCompleted(session, request, result)
		processResult(result)
	}
	
	override fun onCaptureProgressed(session: CameraCaptureSession, request: CaptureRequest, partialResult: CaptureResult) {
		super.onCaptureProgressed(session, request, partialResult)
		processResult(partialResult)
	}
	
	fun processResult(result: CaptureResult) {
		val afState = result.get(CONTROL_AF_STATE)
		// Results without an autofocus state are skipped and leave the last value unchanged.
		if (afState != null && lastAfState != afState) {
			lastAfState = afState
			controller.onAutoFocusState(afState)
		}
	}
}
