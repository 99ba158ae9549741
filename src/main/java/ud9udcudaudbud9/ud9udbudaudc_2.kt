package ud9udcudaudbud9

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
@JsonAdapter(ud9udbudaudc_2.Adapter::class)
open class ud9udbudaudc_2(internal val value: JsonElement = JsonObject()) {

    /** Adds a string property (a null value is written as JSON null). */
    fun ÚÛÜÙÛÛÛÜ(key: String, v: String?) {
        (value as JsonObject).addProperty(key, v)
    }

    fun ÜÜÜÙ(key: String): Boolean = value.isJsonObject && value.asJsonObject.has(key)

    fun ÙÚÜÛÛÚ(key: String): ud9udbudaudc_2 = ud9udbudaudc_2(value.asJsonObject.get(key) ?: JsonNull.INSTANCE)

    fun ÛÛÛÙÜÜ(): Boolean = value.isJsonNull

    fun ÜÚÛÛÚÜ(): Boolean = value.isJsonPrimitive

    fun ÚÛÙÙÛÙ(): Int = value.asInt

    fun ÜÙÙÚÜ(): String = value.asString

    fun ÛÜÜÜÙÛÙÜÛÜ(): Boolean = value.asBoolean

    fun ÙÚÜÜÙÜÜ(): Long = value.asLong

    fun ÙÛÚÜ(): Double = value.asDouble

    fun ÙÙÛÚÛÙÙÜ(): Float = value.asFloat

    fun ÚÙÚÜÜÙÜ(): ud9udbudaudc_2 = ud9udbudaudc_2(value.asJsonObject)

    /** Array items; a string item gives its text, others their JSON. */
    fun ÙÜÜÙÛÛ(): List<ud9udbudaudc_2> = (value as JsonArray).map { ud9udbudaudc_2(it) }

    override fun toString(): String =
        if (value is JsonPrimitive && value.isString) value.asString else value.toString()

    class Adapter : TypeAdapter<ud9udbudaudc_2>() {
        override fun write(out: JsonWriter, v: ud9udbudaudc_2?) = Streams.write(v?.value ?: JsonNull.INSTANCE, out)

        override fun read(reader: JsonReader): ud9udbudaudc_2 = ud9udbudaudc_2(Streams.parse(reader))
    }
}
