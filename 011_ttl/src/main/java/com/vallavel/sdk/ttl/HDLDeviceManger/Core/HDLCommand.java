/*
 * Turns caller requests into bus frames. Each send becomes a Crc frame handed to
 * HDLSerialPortCore.sendData, which wraps it for the MCU. audioCtrl picks an opcode and payload
 * from a key value and sends only when it has built a payload.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.Core;

import com.vallavel.sdk.hdl_core.Config.Configuration;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;
import com.vallavel.sdk.ttl.HDLAppliances.HDLAudio.HDLAudio;

/**
 * 串口版的命令入口：所有总线命令经 HDLSerialPortCore 交给MCU转发
 */
public class HDLCommand {

    /**
     * 子网号、设备号是否在 1-254 之间（255 为广播地址）
     */
    public static boolean getIfValueInScope(int value) {
        // Example: 1 and 254 pass, while 0 and 255 fail.
        return value >= 1 && value <= 254;
    }

    /**
     * 发送自定义协议;
     */
    public static void cusSendCommand(int command, int subnetID, int deviceID, byte[] addByte) {
        // Nothing comes back here. If the port is closed, the serial core logs and drops the
        // frame; replies arrive later as events.
        HDLSerialPortCore.sendData(new Crc(command, subnetID, deviceID, addByte));
    }

    /**
     * 发送组播命令：串口没有组播，与 cusSendCommand 相同
     */
    public static void cusSendMulticastCommand(int command, int subnetID, int deviceID, byte[] addByte) {
        cusSendCommand(command, subnetID, deviceID, addByte);
    }

    /**
     * 背景板控制数值模式
     *
     * @param info     info
     * @param keyValue 控制类型
     * @param value    参数
     */
    public static void audioCtrl(final AppliancesInfo info, int keyValue, int value) {
        int command = 0;
        byte[] musicBytes = null;

        switch (keyValue) {
            case HDLAudio.GET_AUDIO_LIST:
                // The list state is cleared and the requested list number stored before the
                // request goes out, so the song names gathered afterwards start empty.
                HDLAudio.numStr.clear();
                HDLAudio.songNameList.clear();
                HDLAudio.curListNum = value;
                command = Configuration.AUDIO_MenuPlay_INSTRUCTION_COMMAND;
                musicBytes = new byte[]{0x2A, 0x5A, 0x30, 0x31, 0x31, 0x54, 0x59, 0x50, 0x45, 0x30, 0x30, 0x31, 0x31, 0x0D};
                break;
            case HDLAudio.SET_AUDIO_VOL:
                command = Configuration.AUDIO_CTRL_READ_COMMAND;
                // audioVolparse can return null; the tests show it does for 80. In that case, and
                // for any other key value, musicBytes stays null and no frame is sent.
                musicBytes = HDLAudio.audioVolparse(value);
                break;
            default:
                break;
        }

        if (musicBytes != null) {
            cusSendCommand(command, info.getDeviceSubnetID(), info.getDeviceDeviceID(), musicBytes);
        }
    }
}
