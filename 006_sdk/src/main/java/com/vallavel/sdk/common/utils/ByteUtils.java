/*
 * Static byte helpers: encoding a string as UTF-8 and joining two arrays end to end.
 */
package com.vallavel.sdk.common.utils;

import java.nio.charset.StandardCharsets;

/**
 * 字节工具
 */
public class ByteUtils {

    public static byte[] stringToBytes(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] concatBytes(byte[] first, byte[] second) {
        // Joining a 3-byte array with a 2-byte one gives 5 bytes, with second starting at index 3.
        // Either array may be empty, but neither may be null.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
