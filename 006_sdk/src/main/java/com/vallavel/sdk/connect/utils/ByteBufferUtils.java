/*
 * Reads bytes by absolute index starting at 0, not at the buffer's position, so the position stays
 * where it was.
 */
package com.vallavel.sdk.connect.utils;

import java.nio.ByteBuffer;

public class ByteBufferUtils {

    /**
     * 复制缓冲区前 len 个字节，不移动 position
     */
    public static byte[] copyBytes(ByteBuffer buffer, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = buffer.get(i);
        }
        return bytes;
    }
}
