/*
 * Saves and reads single values in the private SharedPreferences file hdl_core_data. The typed put
 * or get method is picked by the runtime type of the value, or of the default when reading, so a
 * key must be read with a default of the type it was saved with.
 */
package com.vallavel.sdk.hdl_core.Util.SPUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，按值的类型保存
 */
public class SPUtils {

    private static final String FILE_NAME = "hdl_core_data";

    public static void setParam(Context context, String key, Object object) {
        // Each call opens its own editor, and apply updates memory at once while writing to disk
        // in the background.
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Any other type, including Double or null, is saved as its String.valueOf text; null
            // becomes the string "null".
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // Any default that is not Integer, Boolean, Long or Float must be a String or null, or the
        // cast throws ClassCastException. Reading a key saved as another type also throws
        // ClassCastException in the typed getter.
        return sp.getString(key, (String) defaultObject);
    }
}
