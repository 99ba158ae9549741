/*
 * Wraps a Gson JsonObject: put turns any value into a JsonElement through toElement and returns
 * the map for chaining, get wraps values in JsonValue, and the typed getters read back with
 * defaults. Equality and hashing follow the JSON content. Maps share objects: the constructor and
 * put of another InfoMap keep the same JsonObject, while toJsonObject deep-copies.
 */
package info

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.internal.Streams
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import util.JsonUtils

/**
 * An ordered JSON object: what the app hands to web pages and reads from them (bridge replies, page
 * arguments, info sections). toString() is its JSON text; Gson reads and writes it as a plain object.
 */
@JsonAdapter(InfoMap.Adapter::class)
class InfoMap @JvmOverloads constructor(val json: JsonObject = JsonObject()) {

    /**
     * Null stores JSON null, so has(key) is then true; an existing key is replaced in place.
     */
    fun put(key: String, value: Any?): InfoMap = apply { json.add(key, toElement(value)) }
    fun putString(key: String, value: String?): InfoMap = put(key, value)
    fun putNumber(key: String, value: Number?): InfoMap = put(key, value)
    fun putInt(key: String, value: Int): InfoMap = put(key, value)
    fun putBoolean(key: String, value: Boolean?): InfoMap = put(key, value)
    fun putElement(key: String, value: InfoMap?): InfoMap = put(key, value)
    fun putMap(key: String, value: InfoMap?): InfoMap = put(key, value)

    /** The value under [key], or null when there is none. */
    fun get(key: String): JsonValue? = if (json.has(key)) JsonValue(json.get(key)) else null
    fun has(key: String): Boolean = json.has(key)
    fun remove(key: String): InfoMap = apply { json.remove(key) }
    fun keySet(): Set<String> = json.keySet()
    fun keyList(): List<String> = json.keySet().toList()
    fun size(): Int = json.size()
    fun isEmpty(): Boolean = json.size() == 0

    /** Text of the value under [key]: strings as they are, other values as JSON, [def] when absent or null. */
    fun getString(key: String, def: String?): String? = get(key)?.takeUnless { it.isNull() }?.getAsString() ?: def

    /**
     * Non-numbers and JSON null give def; decimals truncate, e.g. 3.9 gives 3, and the string "7"
     * gives 7.
     */
    fun getInt(key: String, def: Int): Int = get(key)?.asNumber()?.toInt() ?: def

    /** A copy, for handing on. */
    fun toJsonObject(): InfoMap = InfoMap(json.deepCopy())

    /**
     * Compact JSON in insertion order, e.g. {"a":1,"b":"x"}.
     */
    override fun toString(): String = json.toString()
    /**
     * Key order does not matter for equality.
     */
    override fun equals(other: Any?): Boolean = other is InfoMap && other.json == json
    override fun hashCode(): Int = json.hashCode()

    class Adapter : TypeAdapter<InfoMap>() {
        override fun write(out: JsonWriter, value: InfoMap?) {
            // Writes the inner object itself, so the map is not wrapped in a json field.
            if (value == null) out.nullValue() else Streams.write(value.json, out)
        }

        override fun read(reader: JsonReader): InfoMap? {
            val element = Streams.parse(reader)
            // Any non-object JSON reads as null; Streams.parse has consumed it either way.
            return if (element.isJsonObject) InfoMap(element.asJsonObject) else null
        }
    }

    companion object {
        /** Parses a JSON object text; null for blank or non-object text. */
        @JvmStatic
        fun parse(text: String?): InfoMap? = try {
            // Bad JSON is caught and gives null, as does valid non-object text such as [1].
            text?.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it) }
                ?.takeIf { it.isJsonObject }?.let { InfoMap(it.asJsonObject) }
        } catch (e: Exception) {
            null
        }

        /**
         * InfoMap and JsonValue hand over their element uncopied; unknown types go through the
         * shared Gson's toJsonTree.
         */
        private fun toElement(value: Any?): JsonElement = when (value) {
            null -> JsonNull.INSTANCE
            is InfoMap -> value.json
            is JsonValue -> value.element
            is JsonElement -> value
            is String -> JsonPrimitive(value)
            is Number -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            is Char -> JsonPrimitive(value)
            else -> JsonUtils.gson.toJsonTree(value)
        }
    }
}

/** One value of an [InfoMap]. */
class JsonValue(val element: JsonElement) {
    fun isNull(): Boolean = element.isJsonNull

    /** Strings as they are; numbers and booleans as text; objects and arrays as JSON; null for JSON null. */
    fun getAsString(): String? = when {
        element.isJsonNull -> null
        // Numbers and booleans come back as text, e.g. true as "true".
        element.isJsonPrimitive -> element.asString
        else -> element.toString()
    }

    val value: String? get() = getAsString()

    /** Elements of an array; a single value stands for a list of itself, JSON null for none. */
    val items: List<JsonValue>
        get() = when {
            // Elements are wrapped, not copied.
            element.isJsonArray -> element.asJsonArray.map { JsonValue(it) }
            element.isJsonNull -> emptyList()
            else -> listOf(this)
        }

    fun asNumber(): Number? = try {
        if (element.isJsonPrimitive) element.asNumber.also { it.toDouble() } else null
    } catch (e: Exception) {
        null
    }

    /**
     * Unlike getAsString, a string keeps its JSON quotes.
     */
    override fun toString(): String = element.toString()
}
