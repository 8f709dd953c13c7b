/*
 * Holds one outgoing bus command: the opcode, the target subnet and device, the additional data,
 * and the UDP port and address to send to. GetSendBytes frames it with the local IP, the static
 * local ids shared by every frame and a CRC over the body. count and isCtrlSuccess are plain
 * public fields that nothing in this class reads or changes.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Core;

import com.vallavel.sdk.hdl_core.Config.Configuration;
import com.vallavel.sdk.hdl_core.Util.NetUtil.NetWorkUtil;

/**
 * 一帧 HDL 总线 UDP 数据：发送方IP(4) + "HDLMIRACLE"(10) + AA AA + 长度 + 源子网/设备号 + 源设备类型(2) + 操作码(2)
 * + 目标子网/设备号 + 附加数据 + CRC-16/CCITT(XMODEM，覆盖长度字节到附加数据末尾)
 */
public class Crc {

    //本机子网号、设备号（HDLDeviceManager.init 从本地配置读取，默认 254/88）
    public static int localSubnetID = 254;
    public static int localDeviceID = 88;

    public int command;
    public int desSubnetID;
    public int desDeviceID;
    public byte[] addBytes;
    public int port;
    public String ipAddress;

    //已发送次数
    public int count;
    //是否已收到控制反馈
    public boolean isCtrlSuccess;

    /**
     * addBytes is kept by reference, so changes to that array before GetSendBytes change the
     * frame; a null addBytes makes GetSendBytes throw.
     */
    public Crc(int command, int subnetID, int deviceID, byte[] addBytes, int port, String ipAddress) {
        this.command = command;
        this.desSubnetID = subnetID;
        this.desDeviceID = deviceID;
        this.addBytes = addBytes;
        this.port = port;
        this.ipAddress = ipAddress;
    }

    /**
     * 组包
     */
    public byte[] GetSendBytes() {
        int n = addBytes.length;
        // 27 fixed bytes plus the data: 25 before it (4 IP, 10 head, 2 AA, length, 8 header bytes)
        // and 2 CRC bytes after it.
        byte[] bytes = new byte[27 + n];
        System.arraycopy(NetWorkUtil.getLocalIp(), 0, bytes, 0, 4);
        byte[] head = "HDLMIRACLE".getBytes();
        System.arraycopy(head, 0, bytes, 4, head.length);
        bytes[14] = (byte) 0xAA;
        bytes[15] = (byte) 0xAA;
        // Counts from this byte through the CRC: the 9 bytes 16 to 24, the data and 2 CRC bytes.
        // For example, 4 data bytes give 15. With more than 244 data bytes the value wraps in the
        // byte cast.
        bytes[16] = (byte) (n + 11);
        bytes[17] = (byte) localSubnetID;
        bytes[18] = (byte) localDeviceID;
        bytes[19] = (byte) (Configuration.HDL_SDK_DEV_TYPE >> 8);
        bytes[20] = (byte) Configuration.HDL_SDK_DEV_TYPE;
        bytes[21] = (byte) (command >> 8);
        bytes[22] = (byte) command;
        bytes[23] = (byte) desSubnetID;
        bytes[24] = (byte) desDeviceID;
        System.arraycopy(addBytes, 0, bytes, 25, n);
        // Covers bytes 16 up to but not including 25 + n, i.e. the length byte through the end of
        // the data; with n = 4 that is bytes 16 to 28.
        int crc = getCrc(bytes, 16, 25 + n);
        bytes[25 + n] = (byte) (crc >> 8);
        bytes[26 + n] = (byte) crc;
        return bytes;
    }

    /**
     * CRC-16/CCITT，多项式 0x1021，初值 0
     */
    private static int getCrc(byte[] bytes, int from, int to) {
        int crc = 0;
        for (int i = from; i < to; i++) {
            crc ^= (bytes[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) {
                // Shifts one bit at a time and XORs in the polynomial when the top bit is set.
                // Bits pushed above 16 never affect the low 16 and are dropped by the final mask.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
