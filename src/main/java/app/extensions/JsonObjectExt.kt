/*
 * Typed readers pull one value by key from a JsonBody that may be null, and they fall back to the
 * caller's default in several cases: the receiver is null, JSON null or a primitive, the key is
 * empty or absent, or the conversion throws. Any throw is printed, not passed on, so callers never
 * see an exception and cannot tell a stored value from the default. There is also a bulk writer
 * that copies string pairs into a JsonBody, and a parser that hands a string to JsonUtils.
 */
package app.extensions

import android.text.TextUtils
import com.lib.remote.JsonBody
import util.JsonUtils

inline fun JsonBody?.hasKey(key : String) : Boolean{
    // An empty key, or a null, JSON-null or primitive receiver, answers false without calling
    // has().
    return if (this != null && !this.isJsonNull() && !this.isJsonPrimitive() && !TextUtils.isEmpty(key)){
        this!!.has(key)
    }else {
        false
    }
}

inline fun JsonBody?.getIntOrDefault(key: String, defValue: Int = 0):Int{
    var out = defValue
    if (this != null && !this.isJsonNull() && !this.isJsonPrimitive() && !TextUtils.isEmpty(key)) {
        try {
            if (this.has(key)) {
                // A throw from get or getAsInt is caught below, and defValue is returned
                // unchanged.
                out = this!!.get(key).getAsInt()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return out
}

/**
 * Unlike the other readers this one defaults to "", and its result is nullable, so a null default
 * comes back as null when the key is missing.
 */
inline fun JsonBody?.getStringOrDefault(key: String, defValue: String? =""):String?{
    var out = defValue
    if (this != null && !this.isJsonNull() && !this.isJsonPrimitive() && !TextUtils.isEmpty(key)) {
        try {
            if (this.has(key)) {
                out = this!!.get(key).getAsString()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return out
}

/**
 * A null map adds nothing. If one addProperty throws, the properties already written stay in place
 * because nothing rolls them back.
 */
fun JsonBody.addAllProperties(array: Map<String, String>?) {
    try {
        array?.forEach { item ->
            this.addProperty(item.key, item.value)
        }

    }catch (e : Throwable){
        e.printStackTrace()
    }
}

inline fun JsonBody?.getBooleanOrDefault(key : String, defValue: Boolean = false):Boolean{
    var out = defValue
    if (this != null && !this.isJsonNull() && !this.isJsonPrimitive() && !TextUtils.isEmpty(key)) {
        try {
            if (this.has(key)) {
                out = this!!.get(key).getAsBoolean()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return out
}

inline fun JsonBody?.getJsonObjectOrDefault(key : String, defValue: JsonBody? = null):JsonBody? {
    var out = defValue
    if (this != null && !this.isJsonNull() && !this.isJsonPrimitive() && !TextUtils.isEmpty(key)) {
        try {
            if (this.has(key)) {
                val element = this!!.get(key)
                // A value that is JSON null or primitive keeps defValue and is never converted.
                if (!element.isJsonNull() && !element.isJsonPrimitive()){
                    out = element.getAsJsonObject()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return out
}

inline fun JsonBody?.getStringArrayOrDefault(key : String, defValue: Array<String>? = null):Array<String>? {
    var out = defValue
    if (this != null && !this.isJsonNull() && !TextUtils.isEmpty(key)) {
        try {
            if (this.has(key)) {
                val list : ArrayList<String> = arrayListOf()
                // Each index equals the list's current size, so add(index, ...) simply appends.
                // Elements are stored as their toString() text.
                this!!.get(key).getAsList()
                    .forEachIndexed { index, je ->
                        list.add(index, je.toString())
                    }
                // This assignment happens only after the whole loop finishes, so a throw mid-loop
                // returns defValue rather than a partial array.
                out = list.toTypedArray()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return out
}

inline fun JsonBody?.getLongOrDefault(key : String, defValue: Long = 0.toLong()):Long{
    var out = defValue
    if (this != null && !this.isJsonNull() && !this.isJsonPrimitive() && !TextUtils.isEmpty(key)) {
        try {
            if (this.has(key)) {
                out = this!!.get(key).getAsLong()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return out
}

inline fun JsonBody?.getDoubleOrDefault(key : String, defValue: Double = 0.0):Double{
    var out = defValue
    if (this != null && !this.isJsonNull() && !this.isJsonPrimitive() && !TextUtils.isEmpty(key)) {
        try {
            if (this.has(key)) {
                out = this!!.get(key).getAsDouble()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return out
}

inline fun JsonBody?.getFloatOrDefault(key : String, defValue: Float = 0.0F):Float{
    var out = defValue
    if (this != null && !this.isJsonNull() && !this.isJsonPrimitive() && !TextUtils.isEmpty(key)) {
        try {
            if (this.has(key)) {
                out = this!!.get(key).getAsFloat()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return out
}

/**
 * The handling of null or malformed input is left entirely to JsonUtils.fromJson.
 */
fun parseJsonObject(value: String?): JsonBody? {
    return JsonUtils.fromJson(value, JsonBody::class.java)
}
