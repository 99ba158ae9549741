/*
 * Gives static, null-tolerant access to per-name SharedPreferences files. Every write passes
 * through edit, which ignores a null key. Every read looks the key up in the store's full value
 * map and lets each getter accept the types it can convert, falling back to its default otherwise.
 */
package utils

import android.content.Context
import android.content.SharedPreferences
import app.config.AppContext
import util.JsonUtils

/**
 * The key-value store: one SharedPreferences file per store name. Numbers are read whatever
 * integer type they were written as (a store key written as Long can be read with getInt); objects
 * are kept as JSON.
 */
object SpUtils {
    @JvmStatic
    fun prefs(store: String?): SharedPreferences =
        AppContext.getContext().getSharedPreferences(store ?: "default", Context.MODE_PRIVATE)

    /** A null key is never stored: reads give the default, writes do nothing. */
    private fun edit(store: String?, key: String?, block: SharedPreferences.Editor.(String) -> Unit) {
        // The first apply is Kotlin's scope function, which runs block on the editor; the second
        // is Editor.apply(), which updates the in-memory values at once and writes the file in the
        // background.
        if (key != null) prefs(store).edit().apply { block(key) }.apply()
    }

    private fun raw(store: String?, key: String?): Any? = if (key == null) null else prefs(store).all[key]

    @JvmStatic fun contains(store: String?, key: String?): Boolean = key != null && prefs(store).contains(key)
    @JvmStatic fun remove(store: String?, key: String?) = edit(store, key) { remove(it) }

    @JvmStatic fun getBoolean(store: String?, key: String?, def: Boolean): Boolean = raw(store, key) as? Boolean ?: def
    @JvmStatic fun putBoolean(store: String?, key: String?, value: Boolean) = edit(store, key) { putBoolean(it, value) }
    /**
     * A stored Long outside Int range wraps, so 5_000_000_000 reads back as 705032704.
     */
    @JvmStatic fun getInt(store: String?, key: String?, def: Int): Int = (raw(store, key) as? Number)?.toInt() ?: def
    @JvmStatic fun putInt(store: String?, key: String?, value: Int) = edit(store, key) { putInt(it, value) }
    @JvmStatic fun getLong(store: String?, key: String?, def: Long): Long = (raw(store, key) as? Number)?.toLong() ?: def
    @JvmStatic fun putLong(store: String?, key: String?, value: Long) = edit(store, key) { putLong(it, value) }
    /**
     * Any stored value is turned into text, so an Int 5 reads as "5"; only a missing key gives
     * def.
     */
    @JvmStatic fun getString(store: String?, key: String?, def: String): String = raw(store, key)?.toString() ?: def
    @JvmStatic fun putString(store: String?, key: String?, value: String?) = edit(store, key) { putString(it, value) }

    @JvmStatic fun get(store: String?, key: String?, def: String): String = getString(store, key, def)
    @JvmStatic fun getValue(store: String?, key: String?, def: String): String = getString(store, key, def)
    @JvmStatic fun putValue(store: String?, key: String?, value: String?) = putString(store, key, value)

    /** Stores [value] by its type: primitives and strings as themselves, anything else as JSON. */
    @JvmStatic
    fun put(store: String?, key: String?, value: Any?) = when (value) {
        // Other types, such as Double, are stored as JSON strings, so getInt or getLong on such a
        // key returns its default while getString returns the JSON text.
        null -> remove(store, key)
        is Boolean -> putBoolean(store, key, value)
        is Int -> putInt(store, key, value)
        is Long -> putLong(store, key, value)
        is String -> putString(store, key, value)
        else -> putObject(store, key, value)
    }

    @JvmStatic fun <T> get(store: String?, key: String?, clazz: Class<T>): T? = getObject(store, key, clazz)
    @JvmStatic fun putObject(store: String?, key: String?, value: Any?) = putString(store, key, JsonUtils.toJson(value))
    /**
     * Only a stored String is parsed; a key holding a Boolean or a number gives null.
     */
    @JvmStatic
    fun <T> getObject(store: String?, key: String?, clazz: Class<T>): T? =
        (raw(store, key) as? String)?.let { JsonUtils.fromJson(it, clazz) }
}
