/*
 * Burns an image watermark onto a video with FFmpegKit without blocking the caller. addWatermark
 * checks the input path, makes sure the output directory exists, builds a filter command and hands
 * it to executeAsync. onFfmpegFinished later runs from the session callback and calls success or
 * error. Both an empty input path and a non-success return code are also sent as an analytics
 * event through reportFailure, tagged with the input path.
 */
package zalvitra

import com.lib.base.util.FileUtils
import com.lib.service.data.WlbEvent
import java.io.File
import text.StringUtils
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode
import service.ServiceLocator
import logging.LogUtils

class FFmpegWatermarkUtils {

    companion object {
        private const val TAG = "FFmpegUtils"

        fun addWatermark(
            inputPath: String,
            markPath: String,
            width: Int,
            height: Int,
            x: Int,
            y: Int,
            outputPath: String,
            success: () -> Unit,
            error: () -> Unit,
        ) {
            val startTime = System.currentTimeMillis()
            LogUtils.log(TAG, "addWatermark start: $startTime, $outputPath")
            // This is the only check before running. Here the error callback fires synchronously,
            // whereas every other outcome is reported later from the FFmpegKit callback.
            if (StringUtils.isEmpty(inputPath)) {
                error.invoke()
                reportFailure("inputPath is empty", inputPath)
                return
            }

            // 确保输出文件所在目录存在
            FileUtils.createDir(File(outputPath).parent)

            // The movie source reads markPath, scale resizes it, and overlay places its top-left
            // corner at x:y. Audio is copied without re-encoding, and -y overwrites an existing
            // output file. For example, width 200, height 80, x 16 and y 16 give "scale=200:80"
            // and "overlay=16:16".
            val command =
                "-i $inputPath -threads auto -vf " +
                        "\"movie=$markPath,scale=$width:$height[watermask]; " +
                        "[in] [watermask] overlay=$x:$y [out]\" " +
                        "-c:a copy -preset veryfast -y $outputPath"
            LogUtils.log(TAG, "addWatermark cmd: $command")

            FFmpegKit.executeAsync(command) {
                onFfmpegFinished(success, startTime, error, inputPath, it)
            }
        }

        private fun onFfmpegFinished(
            success: () -> Unit,
            startTime: Long,
            error: () -> Unit,
            inputPath: String,
            session: FFmpegSession?,
        ) {
            // A null session is treated as return code -1, which isSuccess rejects, so it takes
            // the error path.
            val code = session?.returnCode ?: ReturnCode(-1)
            LogUtils.log(TAG, "addWatermark returnCode: $code")
            if (ReturnCode.isSuccess(code)) {
                success.invoke()
                val endTime = System.currentTimeMillis()
                LogUtils.log(TAG, "addWatermark end: ${endTime - startTime}")
            } else {
                error.invoke()
                val endTime = System.currentTimeMillis()
                LogUtils.log(TAG, "addWatermark end: ${endTime - startTime}")
                // The reported reason carries the numeric return code and the session's failure
                // stack trace, or null when there was no session.
                reportFailure("ffmpeg exec fail: ${code.value},${session?.failStackTrace}", inputPath)
            }
        }


        private fun reportFailure(failReason: String, param2: String) {
            ServiceLocator.getAppServices().sendEvent(
                WlbEvent(
                    page = "faildebug",
                    currentPage = "ffmpeg",
                    channel = "share",
                    module = "addmark",
                    eventKey = "ffmpeg",
                    failReason = failReason,
                    param2 = param2
                )
            )
        }
    }
}
