/*
 * onStart fixes the byte rate and starts the encoder with this object as its output. onPcm stamps
 * each buffer and feeds the encoder, which reports onFormat once and onSample for each frame.
 * onFormat holds the recorder's monitor while adding the track and calling startMuxerIfReady.
 */
package recorder

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.SystemClock
import com.ff.tool.record.audio.PcmEncodeAacCtrl
import com.ff.tool.record.audio.PcmListener
import java.nio.ByteBuffer

/**
 * Joins the microphone to the recorder: PCM goes to recorder.audioEncoder, its format becomes the
 * muxer's audio track and its AAC frames are written while the muxer runs and the recorder is not
 * paused. Timestamps are on the video's clock (µs since recorder.startTime).
 */
class AudioListener(private val recorder: VideoRecorder) : PcmListener, PcmEncodeAacCtrl.Output {
    private var bytesPerSecond = 1L
    private var lastPtsUs = 0L

    override fun onStart(sampleRate: Int, channelCount: Int): Boolean {
        // Two bytes per sample per channel: 44100 Hz stereo gives 176400 bytes a second.
        bytesPerSecond = 2L * channelCount * sampleRate
        return recorder.audioEncoder?.start(sampleRate, channelCount, this) == true
    }

    override fun onPcm(data: ByteArray, size: Int) {
        val start = recorder.startTime
        // Sound captured before the video encoder started belongs to no frame.
        if (start == 0L) return
        val now = SystemClock.elapsedRealtimeNanos() / 1000 - start
        // The buffer ended now, so its first sample is one buffer duration earlier.
        val pts = maxOf(lastPtsUs, now - size * 1_000_000L / bytesPerSecond)
        lastPtsUs = pts
        recorder.audioEncoder?.encode(data, size, pts)
    }

    override fun onFormat(format: MediaFormat) {
        synchronized(recorder) {
            val muxer = recorder.muxer ?: return
            // MediaMuxer accepts tracks only before start, so the audio track is added once and
            // never after.
            if (recorder.audioTrackIndex < 0 && !recorder.isMuxerStarted()) {
                recorder.audioTrackIndex = muxer.addTrack(format)
            }
            recorder.startMuxerIfReady()
        }
    }

    override fun onSample(buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        if (recorder.isMuxerStarted() && !recorder.paused && recorder.audioTrackIndex >= 0) {
            recorder.muxer?.writeSampleData(recorder.audioTrackIndex, buffer, info)
        }
    }
}
