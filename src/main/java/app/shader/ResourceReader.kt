/*
 * Reads a raw resource fully as text; use closes the stream even when reading throws.
 */
package app.shader

import android.content.Context

object ResourceReader {
    /** A raw resource (the GLSL sources) as UTF-8 text. */
    fun readRawResource(context: Context, resId: Int): String =
        context.resources.openRawResource(resId).bufferedReader().use { it.readText() }
}
