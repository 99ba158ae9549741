package com.arthenica.ffmpegkit

/*
 * Stand-in for ffmpeg-kit (not served). It hands the command to the `ffmpeg` program
 * (Debian's package), split into arguments as ffmpeg-kit splits it (at spaces outside double
 * quotes, the quotes removed), and reports the program's exit code and, on failure, its error
 * output. executeAsync runs the program and calls back before it returns.
 */
class ReturnCode(val value: Int) {
    override fun toString() = value.toString()

    companion object {
        const val SUCCESS = 0

        @JvmStatic
        fun isSuccess(returnCode: ReturnCode?): Boolean = returnCode != null && returnCode.value == SUCCESS
    }
}

class FFmpegSession(val returnCode: ReturnCode?, val failStackTrace: String?)

fun interface FFmpegSessionCompleteCallback {
    fun apply(session: FFmpegSession)
}

object FFmpegKit {
    private val argument = Regex("""(?:"[^"]*"|[^ "])+""")

    /**
     * Unlike ffmpeg-kit, whose executeAsync returns at once and calls back later from its own
     * thread, this one calls back on the caller's thread before returning.
     */
    fun executeAsync(command: String, completeCallback: FFmpegSessionCompleteCallback): FFmpegSession {
        val session = try { run(command) } catch (e: Throwable) { FFmpegSession(ReturnCode(1), e.toString()) }
        completeCallback.apply(session)
        return session
    }

    private fun run(command: String): FFmpegSession {
        val arguments = argument.findAll(command).map { it.value.replace("\"", "") }.toList()
        val process = ProcessBuilder(listOf("ffmpeg", "-nostdin") + arguments)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        val errors = process.errorStream.bufferedReader().readText()
        val code = process.waitFor()
        return FFmpegSession(ReturnCode(code), if (code == 0) null else errors)
    }
}
