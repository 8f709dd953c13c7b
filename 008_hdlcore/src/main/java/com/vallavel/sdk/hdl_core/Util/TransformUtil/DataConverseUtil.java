/*
 * Turns four raw bytes into a float in either byte order by loading them into a direct ByteBuffer
 * and reading them back with getFloat.
 */
package com.vallavel.sdk.hdl_core.Util.TransformUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DataConverseUtil {

    /**
     * 高字节在前，低字节在后
     */
    public   static float byte2Float(byte b[])
    {
        // Any other length, including empty, returns 0.0f, which a caller cannot tell apart from a
        // real zero.
        if(b.length != 4)
            return 0.0f;

        //一定要引入java.nio.ByteBuffer;包
        ByteBuffer buf = ByteBuffer.allocateDirect(4);
        buf.put(b);
        // put leaves the position at 4; rewind resets it to 0 so getFloat reads the four bytes
        // instead of underflowing.
        buf.rewind();
        return buf.getFloat();
    }
    /**
     * 低字节在前，高字节在后
     */
    public static float byte2LittleFloat(byte b[])
    {
        if(b.length != 4)
        return 0.0f;

        //一定要引入java.nio.ByteBuffer;包
        ByteBuffer buf = ByteBuffer.allocateDirect(4);
        // Unlike byte2Float, which relies on ByteBuffer's default big-endian order, this reads the
        // first byte as the lowest.
        buf = buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.put(b);
        buf.rewind();
        return buf.getFloat();
    }

}
