/*
 * Seek bar listener with empty start and stop tracking callbacks, so implementers need only write
 * onProgressChanged.
 */
package com.syderia.camera.core.ui.widget

import android.widget.SeekBar

interface SimpleOnSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
}
