/*
 * Wraps one shared Gson so callers never see serializing or parsing exceptions. Serializing goes
 * through toJson, and convert2Json and toJsonString turn its null into "". Parsing goes through
 * parseObject. The list and map forms build a parameterized type and turn a null result into an
 * immutable empty collection. The InfoMap helpers read single values with a fallback.
 */
package util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.InfoMap;
import info.JsonValue;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** JSON over Gson; blank or bad input gives null (an empty collection for the list/map forms). */
public class JsonUtils {
    /**
     * Public and shared, which Gson allows because one instance may be used from several threads.
     */
    public static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        if (obj == null) return null;
        try {
            return gson.toJson(obj);
        } catch (Exception e) {
            return null;
        }
    }

    public static String convert2Json(Object obj) {
        String json = toJson(obj);
        return json == null ? "" : json;
    }

    public static String toJsonString(Map<?, ?> map) {
        // A null map is serialized as "{}", not "".
        return convert2Json(map == null ? Collections.emptyMap() : map);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public static <T> T parseObject(String json, Type type) {
        if (json == null || json.trim().isEmpty() || type == null) return null;
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        List<T> list = parseObject(json, TypeToken.getParameterized(List.class, clazz).getType());
        // The fallback is immutable, so adding to the result of a failed parse throws.
        return list == null ? Collections.emptyList() : list;
    }

    public static Map<String, String> toStringMap(String json) {
        Map<String, String> map = parseObject(json, TypeToken.getParameterized(Map.class, String.class, String.class).getType());
        return map == null ? Collections.emptyMap() : map;
    }

    /** Text under key in an InfoMap (numbers and booleans as text); def when absent, null or map is null. */
    public static String getString(InfoMap map, String key, String def) {
        return map == null ? def : map.getString(key, def);
    }

    public static int safeGetInt(InfoMap map, String key, int def) {
        return map == null ? def : map.getInt(key, def);
    }

    /** The value under key read as def's type; def when absent, null or of another shape. */
    @SuppressWarnings("unchecked")
    public static <T> T safeGetAs(InfoMap map, String key, T def) {
        JsonValue value = map == null ? null : map.get(key);
        if (value == null || value.isNull() || def == null) return def;
        try {
            // def's runtime class is the target type: def 0 reads the value as an Integer, while a
            // default list keeps no element type.
            T result = (T) gson.fromJson(value.getElement(), def.getClass());
            return result == null ? def : result;
        } catch (Exception e) {
            return def;
        }
    }
}
