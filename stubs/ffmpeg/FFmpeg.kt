package ffmpeg

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import java.io.ByteArrayOutputStream
import java.io.File

/*
 * Stand-in for the ffmpeg-kit runner (not served). It understands only the watermark command
 * FFmpegWatermarkUtils builds ("-i IN -vf movie=MARK,scale=W:H[..]; [in][..] overlay=X:Y ... -y OUT")
 * and carries it out for a still image by compositing with Canvas. Anything else (a video input,
 * another command) ends with a failure code, so the app's own fallback runs.
 */
class ReturnCode(val value: Int) {
    val isSuccess: Boolean get() = value == 0
    override fun toString() = value.toString()
}

class FFmpegSession(val returnCode: ReturnCode?, val failStackTrace: String?)

object AppInitializer {
    private val pattern = Regex("""-i (\S+) .*movie=([^,]+),scale=(\d+):(\d+)\[\w+];.*overlay=(\d+):(\d+).* -y (\S+)$""")

    fun execute(command: String, callback: (FFmpegSession?) -> Unit) {
        callback(try { run(command) } catch (e: Throwable) { FFmpegSession(ReturnCode(1), e.toString()) })
    }

    private fun run(command: String): FFmpegSession {
        val m = pattern.find(command) ?: return FFmpegSession(ReturnCode(1), "unsupported command")
        val (input, mark, w, h, x, y) = m.destructured
        val output = m.groupValues[7]
        val bg = decode(input)?.copy(Bitmap.Config.ARGB_8888, true)
            ?: return FFmpegSession(ReturnCode(1), "input is not a still image: $input")
        val fg = decode(mark) ?: return FFmpegSession(ReturnCode(1), "cannot read $mark")
        val left = x.toInt()
        val top = y.toInt()
        Canvas(bg).drawBitmap(fg, null, Rect(left, top, left + w.toInt(), top + h.toInt()), null)
        val format = if (output.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        val bytes = ByteArrayOutputStream().also { bg.compress(format, 100, it) }.toByteArray()
        File(output).apply { parentFile?.mkdirs() }.writeBytes(bytes)
        return FFmpegSession(ReturnCode(0), null)
    }

    private fun decode(path: String) = File(path).takeIf { it.isFile }?.readBytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
}
