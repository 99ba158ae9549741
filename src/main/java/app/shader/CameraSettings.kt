/*
 * Holds the preview settings for a camera2 session (zoom level, torch, lens facing and an option
 * flag) and writes them into a CaptureRequest.Builder. updateFromCharacteristics, reached directly
 * or through applyCharacteristics, must run first. It reads the max digital zoom and the sensor
 * active array and turns them into per-level margins. getCropRegion multiplies those margins by
 * zoomLevel, and stepZoom moves zoomLevel by STEP within MIN_LEVEL..MAX_LEVEL. applyTo then sets
 * continuous autofocus and the torch, and sets the crop only while zoom is supported and
 * isSpecialDevice does not match the device.
 */
package app.shader

import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.os.Build
import android.text.TextUtils

class CameraSettings  {

    companion object {

        const val STEP = 4

        const val MAX_LEVEL = 100
        const val MIN_LEVEL = 0
    }

    private var zoomSupported = false
    private var maxZoom = 0f
    private var activeArea: Rect? = null
    private var xMargin = 0f
    private var yMargin = 0f

    var zoomLevel: Int = 0

    /** Which lens selectCamera looks for; kept across reset so a switched camera stays switched. */
    var isBackFacing = true

    /** Stored for CameraController.setEnabledOption; what the option drives is not known, so applyTo leaves it out. */
    var isOptionEnabled = false

    private var torchOn = false

    fun getTorchMode(): Boolean = torchOn

    fun setTorch(enabled: Boolean) {
        torchOn = enabled
    }

    fun restoreTorch(previous: Boolean) = setTorch(previous)

    /**
     * Clears zoom, torch and the option only; isBackFacing and the zoom data read from
     * characteristics stay as they are.
     */
    fun reset() {
        zoomLevel = MIN_LEVEL
        torchOn = false
        isOptionEnabled = false
    }

    fun applyCharacteristics(cameraCharacteristics: CameraCharacteristics?) {
        cameraCharacteristics?.let { updateFromCharacteristics(it) }
    }

    /** Writes focus, torch and (when supported) the zoom crop into the repeating preview request. */
    fun applyTo(builder: CaptureRequest.Builder?) {
        builder ?: return
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
        builder.set(CaptureRequest.FLASH_MODE,
            if (torchOn) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF)
        // isZoomSupported guards this call, because getCropRegion dereferences activeArea with !!.
        if (isZoomSupported()) builder.set(CaptureRequest.SCALER_CROP_REGION, getCropRegion())
    }

    fun isSpecialDevice(): Boolean {
        return TextUtils.equals("vivo", Build.BRAND) &&
                TextUtils.equals("V1965A", Build.MODEL)
    }

    fun stepZoom(increase: Boolean) {
        // Does nothing until characteristics have supplied a positive max zoom and an active area.
        if (maxZoom <= 0 || activeArea == null) return

        if (increase && zoomLevel <= MAX_LEVEL) {
            // Clamps at the ends, e.g. 98 going up gives 102, which is not below 100, so the level
            // becomes 100; 3 going down gives -1, so it becomes 0.
            if (zoomLevel + STEP < MAX_LEVEL) {
                zoomLevel += STEP
            } else {
                zoomLevel = MAX_LEVEL
            }
        } else if (zoomLevel >= MIN_LEVEL) {
            if (zoomLevel - STEP > MIN_LEVEL) {
                zoomLevel -= STEP
            } else {
                zoomLevel = MIN_LEVEL
            }
        }
    }

    /**
     * Worked example: a 4000x3000 array with max zoom 4 gives an x margin of 15 per level, so
     * level 100 trims 1500 from each side and leaves 1000 px, a quarter of the width.
     */
    fun getCropRegion(): Rect {
        val xOffset = (xMargin * zoomLevel).toInt()
        val yOffset = (yMargin * zoomLevel).toInt()
        val cropRect = activeArea!!
        return Rect(
            cropRect.left + xOffset,
            cropRect.top + yOffset,
            cropRect.right - xOffset,
            cropRect.bottom - yOffset
        )
    }

    fun updateFromCharacteristics(cameraCharacteristics: CameraCharacteristics) {
        // A null max zoom turns zoom off and returns before the other fields change.
        val maxZoom =
            cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
        // 如果返回 null，则当前设备不支持缩放
        if (maxZoom == null) {
            zoomSupported = false
            return
        }
        this.maxZoom = maxZoom
        this.activeArea = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)

        // A zero or negative max zoom, or a missing active area, also turns zoom off.
        if (this.maxZoom <= 0 || this.activeArea == null) {
            // 不支持缩放
            zoomSupported = false
            return
        }

        // 最大缩放倍数下裁剪区域的宽高
        val xStep = activeArea!!.width() / this.maxZoom
        val yStep = activeArea!!.height() / this.maxZoom

        // 前100格数，左右两边缩放比例
        val xMargin: Float = (activeArea!!.width() - xStep)
        val yMargin: Float = (activeArea!!.height() - yStep)

        // The margin is split into 100 levels and halved because it is trimmed equally from both
        // sides.
        this.xMargin = xMargin / 100f / 2
        this.yMargin = yMargin / 100f / 2

        zoomSupported = true
        // Each new set of characteristics starts uncropped.
        zoomLevel = 0
    }

    fun isZoomSupported(): Boolean {
        return zoomSupported && !isSpecialDevice()
    }
}
