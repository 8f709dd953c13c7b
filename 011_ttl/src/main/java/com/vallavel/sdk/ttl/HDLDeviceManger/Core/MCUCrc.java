/*
 * Builds an outgoing packet from a command and a payload: header byte 0xA8, command byte, payload
 * length as two big-endian bytes, the payload, and a checksum that makes all bytes sum to zero
 * modulo 256.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.Core;

/**
 * 设备mcu通讯所需要的数据组成类
 * 数据组成：A8(1B)  命令码(1B)  data长度(2B，高位在前)  data(nB)  校验和(1B)
 */

public class MCUCrc {
    public int mcuCommand = 0;//命令类型
    public byte[] addBytes;//实际数据

    public MCUCrc(int mcuCommand, byte[] addBytes) {
        this.mcuCommand = mcuCommand;
        this.addBytes = addBytes;
    }

    public byte[] getMCUSendBytes() {

        //A8(1)+命令类型(1)+数据长度/256(1)+数据长度%256(1)+data(n)+校验位(1)

        byte[] bytes = new byte[5 + addBytes.length];

        bytes[0] = (byte) (0xa8);
        bytes[1] = (byte) mcuCommand;

        // For a 300-byte payload this gives 1 and 44.
        bytes[2] = (byte) (addBytes.length / 256);
        bytes[3] = (byte) (addBytes.length % 256);

        System.arraycopy(addBytes, 0, bytes, 4, addBytes.length);

        bytes[bytes.length - 1] = getMcuChecksum(bytes);

        return bytes;
    }

    /**
     * 计算除了校验位以外的所有数据校验和
     *
     * @param packet 需要校验的数据段
     * @return 校验值
     */
    public static byte getMcuChecksum(byte packet[]) {
        int i;
        byte mSum = 0;
        for (i = 0; i < packet.length - 1; i++) {
            mSum += packet[i];
        }
        // Two's-complement negation: for bytes A8 01 00 01 05 the sum is 0xAF, so the checksum is
        // 0x51 and 0xAF + 0x51 wraps to 0.
        mSum = (byte) (~mSum + 1);
        return mSum;
    }

}
