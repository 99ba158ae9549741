package com.ff.tool.record.audio

/** Receives what AudioRecordPcm captures. */
interface PcmListener {
    /** Called before capture starts; false cancels the start. */
    fun onStart(sampleRate: Int, channelCount: Int): Boolean

    /** 16-bit little-endian PCM; data is reused after the call returns. */
    fun onPcm(data: ByteArray, size: Int)
}
