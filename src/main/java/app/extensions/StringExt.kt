/*
 * Null-tolerant conversions from strings to numbers and booleans fall back to a default, numbers
 * are widened to Double through their decimal text, and a helper cuts strings to a maximum length.
 */
package app.extensions

inline fun String?.toIntOrDefault(def :Int = 0):Int{
    return this?.toIntOrNull() ?: def
}

inline fun String?.toLongOrDefault(def :Long = 0):Long{
    return this?.toLongOrNull() ?: def
}

inline fun String?.toBooleanOrDefault(def :Boolean = false):Boolean{
    // The strict parse accepts only exactly "true" or "false", so "TRUE" yields def.
    return this?.toBooleanStrictOrNull() ?: def
}

inline fun String?.toDoubleOrDefault(def :Double = 0.0):Double{
    return this?.toDoubleOrNull() ?: def
}

inline fun String?.toFloatOrDefault(def :Float = 0f):Float{
    return this?.toFloatOrNull() ?: def
}

inline fun Float.retrieveNumberDecimal():Double{
    // Going through the text gives 0.1f → 0.1, not the widened 0.10000000149011612.
    return this.toString().toDouble()
}

inline fun Long.retrieveNumberDecimal():Double{
    return this.toString().toDouble()
}

inline fun String?.truncate(maxLength: Int):String?{
    // A null or empty string is returned as is. Otherwise "abcdef" with maxLength 3 gives "abc".
    if (this.isNullOrEmpty() || this.length <= maxLength){
        return this
    }
    return this.substring(0, maxLength)
}
