/*
 * Extracts a zip archive entry by entry into a directory, keeping every write inside it.
 */
package ziputil

import java.io.File
import java.util.zip.ZipFile

object ZipUtils {
    /**
     * Unpacks [zipPath] into [destDir] and returns the names of the files written, or null when the
     * archive cannot be read. Entries that would land outside [destDir] are skipped.
     */
    @JvmStatic
    fun unzipEntries(destDir: String, zipPath: String): List<String>? = try {
        val root = File(destDir).canonicalFile
        ZipFile(zipPath).use { zip ->
            zip.entries().toList().mapNotNull { entry ->
                val out = File(root, entry.name).canonicalFile
                // Both paths are canonical, so ".." and symlinks are resolved first. The added
                // separator stops a sibling such as out2 from matching a root named out, and it
                // also skips an entry that resolves to the root itself.
                if (!out.path.startsWith(root.path + File.separator)) return@mapNotNull null
                if (entry.isDirectory) {
                    out.mkdirs()
                    null
                } else {
                    out.parentFile?.mkdirs()
                    zip.getInputStream(entry).use { input -> out.outputStream().use { input.copyTo(it) } }
                    entry.name
                }
            }
        }
    } catch (e: Exception) {
        // Any failure, even midway through, returns null; files already written are kept.
        null
    }
}
