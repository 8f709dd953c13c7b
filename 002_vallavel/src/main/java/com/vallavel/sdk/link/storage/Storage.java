package com.vallavel.sdk.link.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallavel.sdk.link.config.HDLLinkConfig;

/**
 * Settings kept in SharedPreferences of the context given to HDLLink.init. Before init there is
 * no context: reads give the default and writes are dropped.
 */
public class Storage {

    private static final String NAME = "hdl_link";

    private static SharedPreferences getPreferences() {
        Context context = HDLLinkConfig.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        SharedPreferences preferences = getPreferences();
        return preferences == null ? defValue : preferences.getString(key, defValue);
    }

    public static boolean getBoolean(String key) {
        SharedPreferences preferences = getPreferences();
        return preferences != null && preferences.getBoolean(key, false);
    }

    public static void put(String key, String value) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    public static void put(String key, Boolean value) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.edit().putBoolean(key, value != null && value).apply();
        }
    }
}
