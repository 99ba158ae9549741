package app.params

import com.lib.remote.JsonBody

/** A request body built as `params["key"] = value`. */
class RequestParams : JsonBody() {
    /**
     * Indexed assignment forwards to JsonBody's addProperty, null values included.
     */
    operator fun set(key: String, v: String?) = addProperty(key, v)
}
