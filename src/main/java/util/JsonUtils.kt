package util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/** JSON over Gson; parse failures give null (or an empty collection). */
object JsonUtils {
    @JvmStatic
    val gson: Gson = Gson()

    @JvmStatic
    fun toJson(obj: Any?): String? = if (obj == null) null else try { gson.toJson(obj) } catch (e: Exception) { null }

    @JvmStatic
    fun convert2Json(obj: Any?): String = toJson(obj).orEmpty()

    @JvmStatic
    fun toJsonString(map: Map<*, *>?): String = toJson(map ?: emptyMap<Any, Any>()).orEmpty()

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = parseObject(json, clazz)

    @JvmStatic
    fun <T> parseObject(json: String?, type: Type?): T? =
        if (json.isNullOrBlank() || type == null) null else try { gson.fromJson<T>(json, type) } catch (e: Exception) { null }

    @JvmStatic
    fun <T> fromJsonList(json: String?, clazz: Class<T>): List<T> =
        parseObject<List<T>>(json, TypeToken.getParameterized(List::class.java, clazz).type) ?: emptyList()

    @JvmStatic
    fun toStringMap(json: String?): Map<String, String> =
        parseObject<Map<String, String>>(json, TypeToken.getParameterized(Map::class.java, String::class.java, String::class.java).type)
            ?: emptyMap()
}
