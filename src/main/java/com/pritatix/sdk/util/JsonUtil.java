/*
 * Wraps one shared Gson instance behind a singleton. Serialization goes straight to Gson, while
 * both parse methods turn any exception into a null result.
 */
package com.pritatix.sdk.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Json工具（Gson）
 */
public class JsonUtil {

    private static final JsonUtil INSTANCE = new JsonUtil();
    /**
     * Created once with the singleton and reused for every call.
     */
    private final Gson mGson = new Gson();

    private JsonUtil() {
    }

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public String toJson(Object obj) {
        return mGson.toJson(obj);
    }

    /**
     * 解析失败返回null
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Malformed JSON or JSON that does not fit clazz ends in the catch and gives null, so
            // callers must null-check.
            return mGson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析为Map，空串或解析失败返回null
     */
    public static Map<String, Object> fromJson(String json) {
        try {
            // The anonymous TypeToken subclass keeps the generic Map type at runtime; Gson reads
            // JSON numbers in Object slots as Double, so 1 comes back as 1.0.
            return INSTANCE.mGson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
