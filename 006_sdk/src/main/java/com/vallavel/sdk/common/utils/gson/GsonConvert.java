/*
 * Shares one default Gson instance across the SDK. fromJson takes a Type so that generic targets,
 * such as a list of beans, can be parsed.
 */
package com.vallavel.sdk.common.utils.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 共用的 Gson 实例
 */
public class GsonConvert {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
