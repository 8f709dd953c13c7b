/*
 * Wraps one shared Gson instance for JSON parsing and serialisation.
 */
package com.vallavel.sdk.hdl_core.Util.TransformUtil;

import com.google.gson.Gson;

/**
 * Gson conversions between beans and JSON strings.
 */
public class JsonUtil {
    /**
     * A Gson instance is thread-safe, so this one static instance serves all callers.
     */
    private static final Gson gson = new Gson();

    public static <T> T parseJsonWithGson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
