/*
 * Turns a cached state object into an int.
 */
package com.vallavel.sdk.hdl_core.Util.TransformUtil;

/**
 * 类型转换
 */
public class HDLUtlis {

    /**
     * 缓存的状态可能是 Integer、Float 或字符串，统一转为 int；null 为 0
     */
    public static int getIntegerByObject(Object object) {
        if (object == null) {
            return 0;
        }
        if (object instanceof Number) {
            // Floats and doubles truncate toward zero, e.g. 23.9f gives 23.
            return ((Number) object).intValue();
        }
        // Other objects are parsed from their text: "12" gives 12, while "1.5" or "" throw
        // NumberFormatException.
        return Integer.parseInt(object.toString());
    }
}
