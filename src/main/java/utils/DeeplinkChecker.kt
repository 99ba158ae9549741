/*
 * Accepts only text that starts with exactly one slash: "/a/b" passes, while "//host/x", "" and
 * null are refused.
 */
package utils

/** Links the app opens itself besides its app:// deeplinks: route paths ("/group/page[?query]"). */
object DeeplinkChecker {
    @JvmStatic
    fun isAllowed(link: String?): Boolean =
        !link.isNullOrEmpty() && link.startsWith("/") && !link.startsWith("//")
}
