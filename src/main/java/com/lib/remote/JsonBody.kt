/*
 * Wraps one Gson JsonElement so callers can build and read JSON without handling Gson types. The
 * class-level adapter makes Gson serialise it as that element itself, not as an object with a
 * value field. Reads chain get() with the getAs... calls, and each step wraps the child in a new
 * JsonBody.
 */
package com.lib.remote

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.internal.Streams
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * The JSON body type of core/api (and of app/extensions/JsonObjectExt): one JSON value, an object
 * unless read from a member. Gson writes and reads it as the plain JSON it holds.
 */
@JsonAdapter(JsonBody.Adapter::class)
open class JsonBody(internal val value: JsonElement = JsonObject()) {

    /** Adds a string property (a null value is written as JSON null). */
    fun addProperty(key: String, v: String?) {
        (value as JsonObject).addProperty(key, v)
    }

    /**
     * Returns false rather than throwing when the value is not an object.
     */
    fun has(key: String): Boolean = value.isJsonObject && value.asJsonObject.has(key)

    /**
     * A missing key gives a JsonBody holding JsonNull rather than null, so chains can test
     * isJsonNull(). A value that is not an object makes asJsonObject throw IllegalStateException.
     */
    fun get(key: String): JsonBody = JsonBody(value.asJsonObject.get(key) ?: JsonNull.INSTANCE)

    fun isJsonNull(): Boolean = value.isJsonNull

    fun isJsonPrimitive(): Boolean = value.isJsonPrimitive

    fun getAsInt(): Int = value.asInt

    fun getAsString(): String = value.asString

    fun getAsBoolean(): Boolean = value.asBoolean

    fun getAsLong(): Long = value.asLong

    fun getAsDouble(): Double = value.asDouble

    fun getAsFloat(): Float = value.asFloat

    fun getAsJsonObject(): JsonBody = JsonBody(value.asJsonObject)

    /** Array items; a string item gives its text, others their JSON. */
    fun getAsList(): List<JsonBody> = (value as JsonArray).map { JsonBody(it) }

    /**
     * A string primitive prints its bare text, so a body holding "abc" gives abc without quotes.
     */
    override fun toString(): String =
        if (value is JsonPrimitive && value.isString) value.asString else value.toString()

    class Adapter : TypeAdapter<JsonBody>() {
        // A null body is written as JSON null.
        override fun write(out: JsonWriter, v: JsonBody?) = Streams.write(v?.value ?: JsonNull.INSTANCE, out)

        override fun read(reader: JsonReader): JsonBody = JsonBody(Streams.parse(reader))
    }
}
