/*
 * Converts between bytes, hex text, comma-separated decimal character codes and NUL-terminated
 * UTF-8 remark text.
 */
package com.vallavel.sdk.hdl_core.Util.TransformUtil;

import java.nio.charset.StandardCharsets;

/**
 * 字符串与字节转换
 */
public class StringUtil {

    /**
     * 字节数组 [from, to) 转为以空格分隔的十六进制字符串
     */
    public static String ByteArrToHex(byte[] bytes, int from, int to) {
        StringBuilder sb = new StringBuilder();
        // Also stops at the array end, so a to past the length is allowed; {0x0A, 0xFF} over [0,
        // 5) gives "0A FF".
        for (int i = from; i < to && i < bytes.length; i++) {
            sb.append(Byte2Hex(bytes[i])).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * 一个字节转为两位十六进制
     */
    public static String Byte2Hex(byte b) {
        // Masking keeps negative bytes to two digits, so -1 prints FF, not FFFFFFFF.
        return String.format("%02X", b & 0xFF);
    }

    /**
     * "68,73," 每个十进制码转为一个字符
     */
    public static String asciiToString(String value) {
        StringBuilder sb = new StringBuilder();
        for (String code : value.split(",")) {
            // Empty pieces, such as after a trailing comma, are skipped, so "72,105," gives "Hi".
            // A piece that is not a number throws NumberFormatException.
            if (!code.isEmpty()) {
                sb.append((char) Integer.parseInt(code.trim()));
            }
        }
        return sb.toString();
    }

    /**
     * "09" 转为 "48,57"
     */
    public static String stringToAscii(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Writes UTF-16 code units, so a character outside the Basic Multilingual Plane gives
            // two numbers.
            sb.append((int) value.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 备注字节（UTF-8，遇 0x00 结束）转为字符串
     */
    public static String byte2String(byte[] bytes) {
        int len = 0;
        // Without a 0x00 byte the whole array is used, and trim then removes leading and trailing
        // spaces and control characters.
        while (len < bytes.length && bytes[len] != 0) {
            len++;
        }
        return new String(bytes, 0, len, StandardCharsets.UTF_8).trim();
    }
}
