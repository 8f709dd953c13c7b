package com.vallavel.sdk.link.utils.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The module's one Gson instance.
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Returns null instead of throwing when the text is not JSON of that type.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
