/*
 * Trims the list in place from its end until at most MAX entries remain; for example, 13 entries
 * lose their last 3.
 */
package braveto

import com.syderia.camera.core.repo.data.TemplateData

/** Cuts the recently used list down to its first [MAX] entries (newest first). */
object RecentTrimmer {
    const val MAX = 10

    fun trim(list: MutableList<TemplateData>) {
        while (list.size > MAX) list.removeAt(list.lastIndex)
    }
}
