/*
 * Writes the seven-byte ADTS header in front of an AAC frame and maps sample rates to the header's
 * frequency index. getSampleRateIndex supplies the index that writeHeader packs, with profile,
 * channels and frame length, into packet bytes 0 to 6.
 */
package app.audio.adts

import android.media.MediaCodecInfo

object AdtsHeader {
    val SAMPLE_RATE_INDEXES: MutableMap<Int, Int> = HashMap()

    init {
        SAMPLE_RATE_INDEXES[96000] = 0
        SAMPLE_RATE_INDEXES[88200] = 1
        SAMPLE_RATE_INDEXES[64000] = 2
        SAMPLE_RATE_INDEXES[48000] = 3
        SAMPLE_RATE_INDEXES[44100] = 4
        SAMPLE_RATE_INDEXES[32000] = 5
        SAMPLE_RATE_INDEXES[24000] = 6
        SAMPLE_RATE_INDEXES[22050] = 7
        SAMPLE_RATE_INDEXES[16000] = 8
        SAMPLE_RATE_INDEXES[12000] = 9
        SAMPLE_RATE_INDEXES[11025] = 10
        SAMPLE_RATE_INDEXES[8000] = 11
        SAMPLE_RATE_INDEXES[7350] = 12
    }

    @JvmStatic
    fun writeHeader(
        sampleRateIndex: Int,
        profile: Int = MediaCodecInfo.CodecProfileLevel.AACObjectLC,
        channelConfig: Int = 2,
        packet: ByteArray, // 帧
        frameLength: Int, // aac帧长度
    ) {
        // 帧同步
        packet[0] = 0xFF.toByte()
        packet[1] = 0xF9.toByte()
        // Profile is stored minus one, so AACObjectLC (2) becomes 1 in the top two bits.
        val cp2 = (profile - 1 shl 6) + (sampleRateIndex shl 2) + (channelConfig shr 2)
        packet[2] = cp2.toByte()
        // frameLength spans 13 bits over bytes 3 to 5. For 1000: byte 3 adds 0, byte 4 is 125,
        // byte 5 is 0 plus 0x1F.
        val cp3 = (channelConfig and 3 shl 6) + (frameLength shr 11)
        packet[3] = cp3.toByte()
        packet[4] = (frameLength and 0x7FF shr 3).toByte()
        val cp5 = (frameLength and 7 shl 5) + 0x1F
        packet[5] = cp5.toByte()
        packet[6] = 0xFC.toByte()
    }

    @JvmStatic
    fun getSampleRateIndex(sampleRate: Int): Int {
        return SAMPLE_RATE_INDEXES[sampleRate] ?: throw NullPointerException("sampleRate $sampleRate error")
    }
}
