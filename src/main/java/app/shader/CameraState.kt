/*
 * Compares the requested preview size with the last one applied. The expected order is
 * setPreviewSize, then a check of isPreviewReady, a session rebuild, and update.
 */
package app.shader

import android.hardware.camera2.CameraCharacteristics

/**
 * The preview size. A size set with setPreviewSize is
 * "pending" until update() marks it applied; isPreviewReady tells an open camera to rebuild its
 * session for a new non-zero size.
 */
class CameraState {
    var previewWidth = 0
        private set
    var previewHeight = 0
        private set
    private var appliedWidth = 0
    private var appliedHeight = 0

    /** The controller hands over the selected camera's characteristics; nothing here reads them yet. */
    fun setCharacteristics(cc: CameraCharacteristics?) {
    }

    fun setPreviewSize(width: Int, height: Int) {
        previewWidth = width
        previewHeight = height
    }

    fun update() {
        appliedWidth = previewWidth
        appliedHeight = previewHeight
    }

    /**
     * For example, after setPreviewSize(1920, 1080) and update() this is false;
     * setPreviewSize(1280, 720) makes it true; a size with a zero side never does.
     */
    val isPreviewReady: Boolean
        get() = previewWidth > 0 && previewHeight > 0 &&
            (previewWidth != appliedWidth || previewHeight != appliedHeight)
}
