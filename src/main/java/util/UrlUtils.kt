/*
 * String and Uri helpers for comparing links, adding query parameters, reading them back and
 * cutting off query and fragment.
 */
package util

import android.net.Uri

object UrlUtils {
    /** The URL without scheme, "www." and trailing "/", for comparing two addresses. */
    @JvmStatic
    fun normalize(url: String?): String =
        url.orEmpty().trim().substringAfter("://").removePrefix("www.").trimEnd('/')

    /** Appends [params] as query parameters. */
    @JvmStatic
    fun appendParams(url: String?, params: Map<String, *>?): String {
        if (url.isNullOrEmpty() || params.isNullOrEmpty()) return url.orEmpty()
        val builder = Uri.parse(url).buildUpon()
        // Null values are skipped and the rest use toString. Parameters already in url are kept.
        for ((k, v) in params) if (v != null) builder.appendQueryParameter(k, v.toString())
        return builder.build().toString()
    }

    @JvmStatic
    fun appendUrlWithParams(url: String?, params: Map<String, *>?): String = appendParams(url, params)

    @JvmStatic
    fun parseParams(link: String?): HashMap<String, String> {
        val map = HashMap<String, String>()
        if (link.isNullOrEmpty()) return map
        val uri = Uri.parse(link)
        try {
            // Only the first value of a repeated name is kept, and a name with no value maps to
            // "".
            for (name in uri.queryParameterNames) map[name] = uri.getQueryParameter(name).orEmpty()
        } catch (e: UnsupportedOperationException) {
            // not a hierarchical URI: no parameters
        }
        return map
    }

    /** The link without query and fragment. */
    @JvmStatic
    fun getPureUrl(link: String?): String = link.orEmpty().substringBefore('#').substringBefore('?')
}
