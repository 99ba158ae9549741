package app.extensions

import android.text.TextUtils
import ud9udcudaudbud9.ud9udbudaudc_2
import util.JsonUtils

/**
 * False for a null receiver, an empty key, or when either receiver check holds; no lookup is made
 * then.
 */
inline fun ud9udbudaudc_2?.hasKey(key : String) : Boolean{
    return if (this != null && !this.ÛÛÛÙÜÜ() && !this.ÜÚÛÛÚÜ() && !TextUtils.isEmpty(key)){
        this!!.ÜÜÜÙ(key)
    }else {
        false
    }
}

/**
 * Each getter keeps defValue when the guard fails, the key is absent, or reading the value throws.
 * The exception is printed, not rethrown.
 */
inline fun ud9udbudaudc_2?.getIntOrDefault(key: String, defValue: Int = 0):Int{
    var out = defValue
    if (this != null && !this.ÛÛÛÙÜÜ() && !this.ÜÚÛÛÚÜ() && !TextUtils.isEmpty(key)) {
        try {
            if (this.ÜÜÜÙ(key)) {
                out = this!!.ÙÚÜÛÛÚ(key).ÚÛÙÙÛÙ()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return out
}

inline fun ud9udbudaudc_2?.getStringOrDefault(key: String, defValue: String? =""):String?{
    var out = defValue
    if (this != null && !this.ÛÛÛÙÜÜ() && !this.ÜÚÛÛÚÜ() && !TextUtils.isEmpty(key)) {
        try {
            if (this.ÜÜÜÙ(key)) {
                out = this!!.ÙÚÜÛÛÚ(key).ÜÙÙÚÜ()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return out
}

/**
 * A null map adds nothing; a throw stops the loop and keeps the entries already added.
 */
fun ud9udbudaudc_2.addAllProperties(array: Map<String, String>?) {
    try {
        array?.forEach { item ->
            this.ÚÛÜÙÛÛÛÜ(item.key, item.value)
        }

    }catch (e : Throwable){
        e.printStackTrace()
    }
}

inline fun ud9udbudaudc_2?.getBooleanOrDefault(key : String, defValue: Boolean = false):Boolean{
    var out = defValue
    if (this != null && !this.ÛÛÛÙÜÜ() && !this.ÜÚÛÛÚÜ() && !TextUtils.isEmpty(key)) {
        try {
            if (this.ÜÜÜÙ(key)) {
                out = this!!.ÙÚÜÛÛÚ(key).ÛÜÜÜÙÛÙÜÛÜ()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return out
}

/**
 * Here the stored element must also pass both checks before conversion; otherwise defValue is
 * kept.
 */
inline fun ud9udbudaudc_2?.getJsonObjectOrDefault(key : String, defValue: ud9udbudaudc_2? = null):ud9udbudaudc_2? {
    var out = defValue
    if (this != null && !this.ÛÛÛÙÜÜ() && !this.ÜÚÛÛÚÜ() && !TextUtils.isEmpty(key)) {
        try {
            if (this.ÜÜÜÙ(key)) {
                val element = this!!.ÙÚÜÛÛÚ(key)
                if (!element.ÛÛÛÙÜÜ() && !element.ÜÚÛÛÚÜ()){
                    out = element.ÚÙÚÜÜÙÜ()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return out
}

/**
 * This guard omits the second receiver check used elsewhere. Elements go through toString(), so
 * each string is whatever that gives.
 */
inline fun ud9udbudaudc_2?.getStringArrayOrDefault(key : String, defValue: Array<String>? = null):Array<String>? {
    var out = defValue
    if (this != null && !this.ÛÛÛÙÜÜ() && !TextUtils.isEmpty(key)) {
        try {
            if (this.ÜÜÜÙ(key)) {
                val list : ArrayList<String> = arrayListOf()
                this!!.ÙÚÜÛÛÚ(key).ÙÜÜÙÛÛ()
                    .forEachIndexed { index, je ->
                        list.add(index, je.toString())
                    }
                out = list.toTypedArray()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return out
}

inline fun ud9udbudaudc_2?.getLongOrDefault(key : String, defValue: Long = 0.toLong()):Long{
    var out = defValue
    if (this != null && !this.ÛÛÛÙÜÜ() && !this.ÜÚÛÛÚÜ() && !TextUtils.isEmpty(key)) {
        try {
            if (this.ÜÜÜÙ(key)) {
                out = this!!.ÙÚÜÛÛÚ(key).ÙÚÜÜÙÜÜ()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return out
}

inline fun ud9udbudaudc_2?.getDoubleOrDefault(key : String, defValue: Double = 0.0):Double{
    var out = defValue
    if (this != null && !this.ÛÛÛÙÜÜ() && !this.ÜÚÛÛÚÜ() && !TextUtils.isEmpty(key)) {
        try {
            if (this.ÜÜÜÙ(key)) {
                out = this!!.ÙÚÜÛÛÚ(key).ÙÛÚÜ()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return out
}

inline fun ud9udbudaudc_2?.getFloatOrDefault(key : String, defValue: Float = 0.0F):Float{
    var out = defValue
    if (this != null && !this.ÛÛÛÙÜÜ() && !this.ÜÚÛÛÚÜ() && !TextUtils.isEmpty(key)) {
        try {
            if (this.ÜÜÜÙ(key)) {
                out = this!!.ÙÚÜÛÛÚ(key).ÙÙÛÚÛÙÙÜ()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return out
}

fun parseJsonObject(value: String?): ud9udbudaudc_2? {
    return JsonUtils.fromJson(value, ud9udbudaudc_2::class.java)
}
