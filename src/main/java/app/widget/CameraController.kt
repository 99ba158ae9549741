/*
 * Drives a camera2 preview into a SurfaceTexture. selectCamera picks a device id and passes its
 * characteristics to the shared state and settings. openCamera then opens it asynchronously, and
 * CameraDeviceCallback.onOpened stores the device and calls createPreviewSession.
 * SessionStateCallback.onConfigured stores the session, applies the settings to the request
 * builder and starts the repeating request, whose results go to CaptureResultCallback. A preview
 * size must be set through applySurfaceSize before any session is built. release closes the
 * session, then the device, and forgets the id so the next selection starts afresh.
 */
package app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraCharacteristics.FLASH_INFO_AVAILABLE
import android.hardware.camera2.CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL
import android.hardware.camera2.CameraCharacteristics.LENS_FACING
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraDevice.TEMPLATE_PREVIEW
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.os.Looper
import android.view.Surface
import app.shader.CameraSettings
import app.shader.CameraState
import telrinix.ThreadUtils
import java.util.Collections

class CameraController(context: Context) {
	/**
	 * Null when the service is unavailable; selectCamera then returns false and openCamera does
	 * nothing.
	 */
	private val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager?
	private val cameraState = CameraState()
	private val sessionCallback = SessionStateCallback(this)
	private val captureCallback = CaptureResultCallback(this)
	private val deviceCallback = CameraDeviceCallback(this)
	private val settings = CameraSettings()
	private var cameraDevice: CameraDevice? = null
	private var cameraId: String? = null
	private var surfaceTexture: SurfaceTexture? = null
	private var captureSession: CameraCaptureSession? = null
	private var previewRequestBuilder: CaptureRequest.Builder? = null
	
	@SuppressLint("MissingPermission")
	fun openCamera() {
		// Needs a prior successful selectCamera: a null cameraId throws inside runCatching and is
		// swallowed. A null handler delivers device callbacks on the calling thread's looper.
		runCatching { cameraManager?.openCamera(cameraId!!, deviceCallback, null) }
	}
	
	/**
	 * Returns true only when an id is chosen and its characteristics applied; any exception from
	 * the camera service ends in false.
	 */
	fun selectCamera(): Boolean {
		val cm = cameraManager ?: return false
		runCatching {
			if (cm.cameraIdList.isEmpty()) return false
			
			var cc: CameraCharacteristics? = null
			
			for (id in cameraManager!!.cameraIdList) {
				cc = cameraManager!!.getCameraCharacteristics(id) ?: continue
				
				val facing = cc.get(LENS_FACING) ?: continue
				
				// A back camera is taken only if it reports a flash, so a back camera without one
				// is skipped.
				if (facing == CameraCharacteristics.LENS_FACING_BACK && settings.isBackFacing) {
					if (cc.get(FLASH_INFO_AVAILABLE) == true) {
						cameraId = id
						break
					}
				} else if (facing == CameraCharacteristics.LENS_FACING_FRONT && !settings.isBackFacing) {
					cameraId = id
					break
				}
			}
			
			// With no match, the first listed id is used and its characteristics are fetched
			// again. For example, a device whose only back camera lacks a flash lands here.
			if (cameraId == null || cc == null) {
				cameraId = cameraManager!!.cameraIdList[0]
				cc = cameraManager!!.getCameraCharacteristics(cameraId!!)
				
				val supportedIntLevel = cc[INFO_SUPPORTED_HARDWARE_LEVEL]
					?: return false
				
				// Only the fallback path rejects legacy-level hardware, making selectCamera fail
				// instead of opening it.
				if (supportedIntLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
					return false
				}
				
				val lensFacing = cc[LENS_FACING]
				// Settings now follow the fallback camera's real facing; a missing facing value
				// counts as back.
				settings.isBackFacing = lensFacing == null || lensFacing != CameraCharacteristics.LENS_FACING_FRONT
			}
			
			cameraState.setCharacteristics(cc)
			settings.applyCharacteristics(cc)
			return true
		}
		return false
	}
	
	fun createPreviewSession() {
		// Called from onOpened and resetSession. It returns quietly until the device and texture
		// both exist and the preview size is non-zero, so a later applySurfaceSize has to trigger
		// it.
		if (!isCameraOpen() || surfaceTexture == null) return
		if (cameraState.previewWidth == 0 || cameraState.previewHeight == 0) return
		
		surfaceTexture?.setDefaultBufferSize(cameraState.previewWidth, cameraState.previewHeight)
		val surface = Surface(surfaceTexture)
		try {
			// Each session gets a new builder that replaces the old one; settings reach it later,
			// in onConfigured.
			previewRequestBuilder = cameraDevice!!.createCaptureRequest(TEMPLATE_PREVIEW)
			previewRequestBuilder!!.addTarget(surface)
			// The main looper's handler: the same thread a null handler would pick from onOpened.
			cameraDevice!!.createCaptureSession(Collections.singletonList(surface), sessionCallback, Handler(Looper.getMainLooper()))
		} catch (e: CameraAccessException) {
			e.printStackTrace()
		}
	}
	
	fun closeCameraDevice() {
		cameraDevice?.close()
		cameraDevice = null
	}
	
	fun closeSession() {
		captureSession?.close()
		captureSession = null
	}
	
	fun resetSession() {
		closeSession()
		createPreviewSession()
	}
	
	/**
	 * The session is closed before its device, and clearing the id makes initCamera select again.
	 */
	fun release() {
		closeSession()
		closeCameraDevice()
		cameraId = null
	}
	
	fun onSurfaceSizeChanged(width: Int, height: Int) {
		// Width and height are passed on swapped
		ThreadUtils.executeOnMain {
			applySurfaceSize(height, width)
		}
	}
	
	fun applySurfaceSize(width: Int, height: Int) {
		cameraState.setPreviewSize(width, height)
		// With no device open, the camera is selected and opened, and onOpened builds the session
		// at the stored size. If a preview is ready, the session is rebuilt at the new size.
		// Otherwise only the size is stored.
		when {
			!isCameraOpen() -> {
				initCamera()
				cameraState.update()
			}
			cameraState.isPreviewReady -> {
				resetSession()
				cameraState.update()
			}
		}
	}
	
	fun setEnabledOption(enabled: Boolean) {
		// A repeated value is ignored. The new flag is stored even without a builder, so the next
		// session picks it up in updateRequestBuilder.
		if (enabled == settings.isOptionEnabled) return
		settings.isOptionEnabled = enabled
		
		if (previewRequestBuilder == null) return
		
		settings.applyTo(previewRequestBuilder)
		
		if (captureSession == null) return
		
		try {
			captureSession!!.setRepeatingRequest(
				previewRequestBuilder!!.build(), captureCallback, null)
		} catch (e: CameraAccessException) {
			// Only the flag is rolled back; the builder keeps the values already applied to it.
			settings.isOptionEnabled = !enabled
		}
	}
	
	fun setTorchEnabled(enabled: Boolean) {
		if (!isCameraOpen() || previewRequestBuilder == null) return
		
		// Saved so a failed request can restore the previous torch mode.
		val beforeTorch = settings.getTorchMode()
		
		settings.setTorch(enabled)
		
		settings.applyTo(previewRequestBuilder)
		
		if (captureSession == null) return
		
		try {
			captureSession!!.setRepeatingRequest(
				previewRequestBuilder!!.build(), captureCallback, null)
		} catch (e: CameraAccessException) {
			settings.restoreTorch(beforeTorch)
		}
	}
	
	fun setCaptureSession(session: CameraCaptureSession) {
		captureSession = session
	}
	
	fun updateRequestBuilder() {
		settings.applyTo(previewRequestBuilder)
	}
	
	fun startRepeatingRequest() {
		try {
			captureSession!!.setRepeatingRequest(
				previewRequestBuilder!!.build(), captureCallback, null)
		} catch (e: CameraAccessException) {
		} catch (e: IllegalStateException) {
		}
	}
	
	fun initCamera(): Boolean {
		if (!selectCamera()) return false
		
		openCamera()
		
		return true
	}
	
	fun isCameraOpen() = cameraDevice != null
	
	/** Id of the open device, null while closed (read by tests). */
	fun openCameraId(): String? = cameraDevice?.id
	
	/** The repeating preview request's builder, null before a session (read by tests). */
	fun previewRequest(): CaptureRequest.Builder? = previewRequestBuilder
	
	/** Toggles front/back and reopens; the session follows in onOpened with the kept preview size. */
	fun switchCamera() {
		settings.isBackFacing = !settings.isBackFacing
		release()
		initCamera()
	}
	
	fun setSurfaceTexture(surfaceTexture: SurfaceTexture?) {
		this.surfaceTexture = surfaceTexture
	}
	
	fun clearCameraId() {
		cameraId = null
	}
	
	fun setCameraDevice(camera: CameraDevice) {
		cameraDevice = camera
	}
	
	fun onAutoFocusState(state: Int) {
	}
	
	fun refreshCamera() {
		// Settings are reset even while closed; an open camera is reopened so a fresh session
		// carries the reset values.
		settings.reset()
		if (!isCameraOpen()) return
		release()
		initCamera()
	}
}
