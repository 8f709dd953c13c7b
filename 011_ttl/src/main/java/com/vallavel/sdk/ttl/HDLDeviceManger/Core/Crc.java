/*
 * Builds one HDL bus frame from an opcode, a target address and payload bytes. getBusBytes lays
 * out the header, copies the payload and appends a CRC over everything after the two AA bytes. The
 * source address is read from the static local IDs each time a frame is built, so a change applies
 * to later frames.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.Core;

/**
 * HDL总线数据帧，经MCU串口转发
 * 数据组成：AA AA  长度(1B)  源子网号  源设备号  源设备类型(2B)  操作码(2B)  目标子网号  目标设备号  data(nB)  CRC(2B)
 * 长度 = 11 + n；CRC-16/XMODEM 从长度字节算到 data 末尾
 */
public class Crc {
    /**
     * Shared by every frame. The tests show HDLDeviceManager.init storing the saved address here
     * and replacing values that are out of range: a subnet of 0 becomes 254 and a device of 255
     * becomes 88.
     */
    public static int localSubnetID;
    public static int localDeviceID;
    private static final int HDL_SDK_DEV_TYPE = 58009;

    public int command;
    public int desSubnetID;
    public int desDeviceID;
    public byte[] addBytes;

    public Crc(int command, int desSubnetID, int desDeviceID, byte[] addBytes) {
        this.command = command;
        this.desSubnetID = desSubnetID;
        this.desDeviceID = desDeviceID;
        this.addBytes = addBytes;
    }

    public byte[] getBusBytes() {
        // Size is 11 header bytes, n payload bytes and 2 CRC bytes. For n = 4 that gives 17 bytes,
        // with 15 in the length byte.
        byte[] bytes = new byte[13 + addBytes.length];
        bytes[0] = (byte) 0xAA;
        bytes[1] = (byte) 0xAA;
        // This single byte holds 11 + n only while n is at most 244; a longer payload wraps when
        // cast.
        bytes[2] = (byte) (11 + addBytes.length);
        bytes[3] = (byte) localSubnetID;
        bytes[4] = (byte) localDeviceID;
        bytes[5] = (byte) (HDL_SDK_DEV_TYPE / 256);
        bytes[6] = (byte) (HDL_SDK_DEV_TYPE % 256);
        // The opcode goes high byte first: 0x0031 gives 0x00, 0x31, and 0xE548 gives 0xE5, 0x48.
        bytes[7] = (byte) (command / 256);
        bytes[8] = (byte) (command % 256);
        bytes[9] = (byte) desSubnetID;
        bytes[10] = (byte) desDeviceID;
        System.arraycopy(addBytes, 0, bytes, 11, addBytes.length);
        // Covers indices 2 through 10 + n, which is 9 + n bytes. For n = 4 that is indices 2 to
        // 14, leaving 15 and 16 for the CRC, high byte first.
        int crc = getCrc16(bytes, 2, 9 + addBytes.length);
        bytes[bytes.length - 2] = (byte) (crc >> 8);
        bytes[bytes.length - 1] = (byte) crc;
        return bytes;
    }

    /**
     * CRC-16/CCITT (XMODEM)：多项式 0x1021，初值 0
     */
    private static int getCrc16(byte[] bytes, int offset, int length) {
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            // Each byte enters the high half of the register and is shifted out bit by bit. Bit 15
            // decides whether the polynomial is applied.
            crc ^= (bytes[i] & 0xff) << 8;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // Left shifts leave stray bits above bit 15 without touching the lower ones, so masking
        // once at the end gives the 16-bit value.
        return crc & 0xffff;
    }
}
