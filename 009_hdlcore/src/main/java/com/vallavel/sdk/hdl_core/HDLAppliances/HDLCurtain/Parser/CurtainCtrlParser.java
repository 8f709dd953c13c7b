/*
 * Turns a curtain number and a control key into the two-byte additional data {number, value} of a
 * curtain control frame.
 */
package com.vallavel.sdk.hdl_core.HDLAppliances.HDLCurtain.Parser;

/**
 * 窗帘控制附加数据 {窗帘号, 值}
 */
public class CurtainCtrlParser {

    /**
     * 开、关、停发送 0、1、2；0-100 为百分比，原样发送（调用方已给通道号加 16）
     */
    public static byte[] getCurtainAddByte(int num, int key) {
        int value;
        switch (key) {
            case -1: //开
                value = 0;
                break;
            case -2: //关
                value = 1;
                break;
            case -3: //停
                value = 2;
                break;
            // Any other key, such as a percentage of 40, is sent unchanged. Like num, it keeps
            // only its low 8 bits after the byte cast.
            default:
                value = key;
                break;
        }
        return new byte[]{(byte) num, (byte) value};
    }
}
