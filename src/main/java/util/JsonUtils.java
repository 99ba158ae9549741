package util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** JSON over Gson; blank or bad input gives null (an empty collection for the list/map forms). */
public class JsonUtils {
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
        return list == null ? Collections.emptyList() : list;
    }

    public static Map<String, String> toStringMap(String json) {
        Map<String, String> map = parseObject(json, TypeToken.getParameterized(Map.class, String.class, String.class).getType());
        return map == null ? Collections.emptyMap() : map;
    }
}
