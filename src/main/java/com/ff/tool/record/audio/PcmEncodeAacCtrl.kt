package com.ff.tool.record.audio

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import java.nio.ByteBuffer

/** Encodes PCM to AAC-LC with MediaCodec and hands the output format and raw AAC frames to an Output. */
class PcmEncodeAacCtrl {
    interface Output {
        fun onFormat(format: MediaFormat)
        fun onSample(buffer: ByteBuffer, info: MediaCodec.BufferInfo)
    }

    private var codec: MediaCodec? = null
    private var output: Output? = null
    private var bytesPerSecond = 0L

    @Synchronized
    fun start(sampleRate: Int, channelCount: Int, output: Output): Boolean {
        return try {
            val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount)
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channelCount)
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16 * 1024)
            val c = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
            c.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            c.start()
            codec = c
            this.output = output
            bytesPerSecond = 2L * channelCount * sampleRate
            true
        } catch (e: Exception) {
            codec = null
            false
        }
    }

    /** Queues size bytes whose first sample is at ptsUs (later input buffers shifted by their byte offset), then drains. */
    @Synchronized
    fun encode(data: ByteArray, size: Int, ptsUs: Long) {
        val c = codec ?: return
        var offset = 0
        while (offset < size) {
            val index = c.dequeueInputBuffer(10_000)
            if (index < 0) break
            val buffer = c.getInputBuffer(index) ?: break
            buffer.clear()
            val n = minOf(buffer.remaining(), size - offset)
            buffer.put(data, offset, n)
            c.queueInputBuffer(index, 0, n, ptsUs + offset * 1_000_000L / bytesPerSecond, 0)
            offset += n
            drain(c)
        }
    }

    private fun drain(c: MediaCodec) {
        val info = MediaCodec.BufferInfo()
        while (true) {
            val index = c.dequeueOutputBuffer(info, 0)
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                output?.onFormat(c.outputFormat)
            } else if (index >= 0) {
                val buffer = c.getOutputBuffer(index)
                if (buffer != null && info.size > 0 && info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                    buffer.position(info.offset)
                    buffer.limit(info.offset + info.size)
                    output?.onSample(buffer, info)
                }
                c.releaseOutputBuffer(index, false)
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return
            }
        }
    }

    @Synchronized
    fun stop() {
        codec?.let {
            runCatching { it.stop() }
            it.release()
        }
        codec = null
        output = null
    }
}
