package recorder

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.opengl.EGLContext
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log
import android.view.Surface
import com.ff.tool.camera.listener.VideoCaptureCallback
import com.ff.tool.record.audio.AudioRecordPcm
import com.ff.tool.record.audio.PcmEncodeAacCtrl
import config.DebugConfig
import java.io.IOException

@SuppressLint("LongLogTag")
class VideoRecorder(context: Context, width: Int, height: Int, eglContext: EGLContext?) {

    companion object {
        const val MAX_WIDTH = 1080 // 限制最大分辨率
        const val MAX_HEIGHT = 1920

    }

    private var appContext: Context? = null
    private var eglContext: EGLContext? = null
    var callback: VideoCaptureCallback? = null

    var paused = false
    private var speed = 0f
    private var encoder: MediaCodec? = null
    private var inputSurface: Surface? = null
    var muxer: MediaMuxer? = null
    private var handler: Handler? = null
    private var renderer: EncoderRenderer? = null
    private var outputPath: String? = null
    private var targetWidth = MAX_WIDTH
    private var targetHeight = MAX_HEIGHT
    var videoTrackIndex = -1
    var audioTrackIndex = -1
    var audioEncoder: PcmEncodeAacCtrl? = null
    private var audioRecord: AudioRecordPcm? = null

    /** False when the microphone could not be started: the muxer then starts with the video track alone. */
    @Volatile
    var audioEnabled = true


    var firstFrame = true

    /**
     * Read and written on both the caller's thread and the codec thread.
     */
    @Volatile
    private var recording = false

    @Volatile
    private var muxerStarted = false

    @Volatile
    var startTime:Long=0
    @Volatile
    var timeOffset:Long=0

    init {
        appContext = context.applicationContext
        setSize(width, height)
        this.eglContext = eglContext
    }

    fun drainEncoder(endOfStream: Boolean) {
        try {
            if (endOfStream) encoder!!.signalEndOfInputStream()
            val bufferInfo = MediaCodec.BufferInfo()
            var waits = 0
            while (true) {
                val outputBufferId = encoder!!.dequeueOutputBuffer(bufferInfo, 10000)
                if (outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // At end of stream, try-again keeps waiting until the buffer flagged
                    // END_OF_STREAM arrives, for at most about 2 s so a stuck codec cannot hang
                    // the teardown (and the stop callback) forever.
                    if (!endOfStream || ++waits > 200) {
                        break // out of while
                    }
                } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // should happen before receiving buffers, and should only happen once
                    val newFormat = encoder!!.outputFormat
                    // MediaMuxer needs every track added before start, so this starts it only once
                    // the audio track already has an index (or there is no audio).
                    synchronized(this) {
                        videoTrackIndex = muxer!!.addTrack(newFormat)
                        startMuxerIfReady()
                    }
                } else if (outputBufferId != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    if (outputBufferId >= 0) {
                        var outputBuffer = encoder!!.getOutputBuffer(outputBufferId)
                        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) { // The codec config data was pulled out and fed to the muxer when we got the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                            // A size of zero skips the write but still releases the buffer.
                            bufferInfo.size = 0
                        }
                        if (bufferInfo.size != 0) {
                            outputBuffer!!.position(bufferInfo.offset)
                            outputBuffer.limit(bufferInfo.offset + bufferInfo.size)
                            // Writing starts with the first key frame
                            if (muxerStarted && !paused && (!firstFrame || bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME)) {
                                firstFrame = false
                                // Timestamps come from the clock, not the codec, and are divided
                                // by speed: 2,000,000 µs elapsed, offset 0 and speed 2 give
                                // 1,000,000 µs. startTime must be in microseconds of
                                // elapsedRealtimeNanos.
                                bufferInfo.presentationTimeUs = (((SystemClock.elapsedRealtimeNanos()/1000-startTime)+timeOffset) / speed).toLong()
                                muxer!!.writeSampleData(videoTrackIndex, outputBuffer, bufferInfo)
                            }
                        }
                        // Released whether written or not, or the codec runs out of output
                        // buffers.
                        encoder!!.releaseOutputBuffer(outputBufferId, false)
                        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            break // out of while
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            if (DebugConfig.isDebug) {
                ex.printStackTrace()
            }
        }
    }

    fun stop() {
        Log.i("11111111111111", "stop")
        // Cleared first so onFrame stops queuing new frames.
        recording = false
        // Teardown is posted to the codec thread so it runs after frames already queued. If
        // prepare never ran, stop does nothing.
        val h = handler
        if (h != null) {
            h.post {
                try {
                    // Process the remaining data before closing the codec
                    drainEncoder(true)
                    audioRecord?.stopRecord()
                    audioEncoder?.stop()
                    // Cleared only now, so the frames drained at end of stream are still written.
                    muxerStarted = false
                    audioTrackIndex = -1
                    videoTrackIndex = -1
                    encoder!!.stop()
                    encoder!!.release()
                    encoder = null
                    // A muxer that never started throws on stop; it is released all the same.
                    try {
                        muxer!!.stop()
                    } finally {
                        muxer!!.release()
                    }
                    muxer = null
                    // Releases renderer
                    if (renderer != null) {
                        renderer!!.release()
                    }
                    renderer = null
                    inputSurface = null
                    timeOffset=0
                    // quitSafely ends the thread once pending messages have run.
                    handler!!.looper.quitSafely()
                    handler = null
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Log.i("11111111111111", "stop  fail e:$ex")
                    // The renderer and the codec thread go as after a good stop.
                    renderer?.release()
                    renderer = null
                    handler?.looper?.quitSafely()
                    handler = null
                    if (callback != null) {
                        callback!!.fail(ex.toString())
                    }
                    return@post
                }
                Log.i("11111111111111", "stop  success")
                if (callback != null) {
                    Log.i(
                        "11111111111111",
                        "stop  success mVideoCallback onCaptured mPath:$outputPath"
                    )
                    callback?.onCaptured(outputPath)
                }
            }
        }
    }

    fun setSize(width: Int, height: Int) {
            // Only use the requested size when the width is below the maximum
            if (width < MAX_WIDTH) {
                targetWidth = width
                targetHeight = height
            }

    }

    fun setMuxerStarted(muxerStarted: Boolean) {
        this.muxerStarted = muxerStarted
    }

    fun isMuxerStarted(): Boolean {
        return muxerStarted
    }

    /** Starts the muxer once the video track and (when recording sound) the audio track are added. */
    @Synchronized
    fun startMuxerIfReady() {
        if (muxerStarted || videoTrackIndex < 0 || (audioEnabled && audioTrackIndex < 0)) return
        muxer!!.start()
        muxerStarted = true
    }

    // Prepares encoder, muxer etc. Starts background thread to handle encoding
    @Throws(IOException::class)
    fun prepare(speed: Float, path: String?, rotation: Float) {
        this.speed = speed
        outputPath = path
        timeOffset=0
        startTime = 0
        var captureHeight = targetHeight
        var captureWidth = targetWidth
        // Swap width and height for a rotation of 90 or 270 degrees
        if (rotation == 90f || rotation == 270f) {
            // The swap relies on also: 1080x1920 at 90 degrees becomes 1920x1080.
            captureWidth = captureHeight
                .also { captureHeight = captureWidth }
        }

        val videoFrameRate = 30
        // 1080 * 1920 * 30 * 0.2 = 12,441,600 bits per second.
        val videoBitrate =

                    (captureWidth * captureHeight * videoFrameRate * 0.2).toInt()
        val format: MediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, captureWidth, captureHeight)
        format.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, videoFrameRate)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        format.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        )
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        encoder!!.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        inputSurface = encoder!!.createInputSurface()
        muxer = MediaMuxer(path!!, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)


        val th = HandlerThread("VideoCodec")
        th.start()
        handler = Handler(th.looper)
        // The renderer is built on the codec thread. recording becomes true only after the encoder
        // starts, so earlier frames are ignored.
        handler!!.post {
            renderer =
                EncoderRenderer(appContext!!, targetWidth, targetHeight, inputSurface, eglContext!!, rotation)
            encoder!!.start()
            startTime = SystemClock.elapsedRealtimeNanos() / 1000
            recording = true
        }
        audioEncoder = PcmEncodeAacCtrl()
        val audioListener = AudioListener(this)
        audioRecord = AudioRecordPcm(audioListener)
        audioEnabled = audioRecord!!.startRecord()
    }

    fun onFrame(index: Int , timestamp: Long) {
        if (!recording) {
            return
        }
        // Drawing and draining share one thread, so they never overlap.
        handler!!.post {

            // The renderer is null after stop has released it.
            if(renderer!=null){
                renderer!!.drawFrame(index, timestamp)
            }
            drainEncoder(false)
        }
    }
}
