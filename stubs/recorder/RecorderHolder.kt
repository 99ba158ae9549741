/* Stand-in for the permission SDK's recorder switch (not served): holds the flag. */
package recorder

object RecorderHolder {
    @JvmStatic
    var enabled = false
        private set

    @JvmStatic
    fun setRecorder(on: Boolean) {
        enabled = on
    }
}
