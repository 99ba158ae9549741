package ffmpeg

/*
 * Stand-in for the ffmpeg-kit runner (not served). It hands the command to the `ffmpeg` program
 * (Debian's package), split into arguments as ffmpeg-kit splits it (at spaces outside double
 * quotes, the quotes removed), and reports the program's exit code and, on failure, its error
 * output.
 */
class ReturnCode(val value: Int) {
    val isSuccess: Boolean get() = value == 0
    override fun toString() = value.toString()
}

class FFmpegSession(val returnCode: ReturnCode?, val failStackTrace: String?)

object AppInitializer {
    private val argument = Regex("""(?:"[^"]*"|[^ "])+""")

    fun execute(command: String, callback: (FFmpegSession?) -> Unit) {
        callback(try { run(command) } catch (e: Throwable) { FFmpegSession(ReturnCode(1), e.toString()) })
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
