package com.ff.tool.record.audio

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

/** Captures mono 16-bit PCM from the microphone on its own thread and hands each buffer to the listener. */
class AudioRecordPcm(private val listener: PcmListener) {
    companion object {
        const val SAMPLE_RATE = 44100
        const val CHANNELS = 1
    }

    @Volatile
    private var running = false
    private var thread: Thread? = null

    /** False when the microphone (RECORD_AUDIO) or the listener refuses; nothing is captured then. */
    @SuppressLint("MissingPermission")
    fun startRecord(): Boolean {
        if (running) return true
        val minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        if (minSize <= 0) return false
        val record = try {
            AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minSize * 2)
        } catch (e: Exception) {
            return false
        }
        if (record.state != AudioRecord.STATE_INITIALIZED || !listener.onStart(SAMPLE_RATE, CHANNELS)) {
            record.release()
            return false
        }
        running = true
        record.startRecording()
        thread = Thread({
            val buffer = ByteArray(minSize)
            while (running) {
                val n = record.read(buffer, 0, buffer.size)
                // A negative count is an error (e.g. a dead microphone): stop instead of spinning.
                if (n < 0) break
                if (n > 0) listener.onPcm(buffer, n)
            }
            record.stop()
            record.release()
        }, "AudioRecordPcm").also { it.start() }
        return true
    }

    /** Waits for the capture thread, so no buffer reaches the listener after this returns. */
    fun stopRecord() {
        running = false
        thread?.join(2000)
        thread = null
    }
}
