/* Stand-in for the permission SDK's recorder switch (not served): the switch does nothing. */
package recorder

object RecorderHolder {
    @JvmStatic
    fun setRecorder(on: Boolean) {
    }
}
