/*
 * Builds the control payloads for HDL air conditioners from a setting type and a value.
 * getAirPanelAddByte makes a short [code, value] payload, while getAcAddByte builds a full 13-byte
 * state for one AC channel. getAcAddByte copies the last known state of the matching appliance
 * from HDLDeviceManager.devicesDataList and overwrites only the bytes the requested change
 * touches. The type constants pick which setting changes; the value constants list the allowed
 * values for switch, fan speed and mode. Both methods are static and keep no state of their own;
 * getAcAddByte only reads the shared device list.
 */
package com.vallavel.sdk.ttl.HDLAppliances.HDLAirCondition.Parser;

import com.vallavel.sdk.hdl_core.Config.Configuration;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;
import com.vallavel.sdk.ttl.HDLDeviceManger.Core.HDLDeviceManager;

public class AirCtrlParser {

    /**
     * fail (0) has no case in either builder, and neither do infrared or panelLock in
     * getAcAddByte. The on/off, speed and mode value constants reuse small numbers that are also
     * type codes, so they must only be passed as values, never as types.
     */
    public static final int fail = 0;       //失败
    public static final int infrared = 1;   //是否检测到红外信号
    public static final int panelLock = 2;  //面板保护
    public static final int airSwich = 3;   //送风开关                   要求nValue数据为0或者1
    public static final int airOn = 1;      //开
    public static final int airOff = 0;     //关

    public static final int refTem = 4;     //制冷温度

    public static final int airSpeed = 5;   //风速                      要求nValue数据为0、1、2、3
    public static final int airSpeedAuto = 0;   //自动风速
    public static final int airSpeedHigh = 1;   //高风速
    public static final int airSpeedMid = 2;    //中风速
    public static final int airSpeedLow = 3;    //低风速

    public static final int airMode = 6;    //运行模式                  要求nValue数据为0-4
    public static final int airModeRefTem = 0;  //空调模式--制冷
    public static final int airModeHeatTem = 1; //空调模式--制热
    public static final int airModeVen = 2;     //空调模式--通风
    public static final int airModeAuto = 3;    //空调模式--自动
    public static final int airModeDehum = 4;   //空调模式--除湿

    public static final int heatTem = 7;    //制热温度
    public static final int autoTem = 8;    //自动温度
    public static final int upTem = 9;      //自动升温                   要求nValue数据为作用度数
    public static final int downTem = 10;   //自动降温                   要求nValue数据为作用度数
    public static final int dehumTem = 19;  //除湿温度


    /**
     * Returns the single byte {0} for infrared, panelLock and any type without a case, and also
     * when a switch, speed or mode value is outside its range. Every other case returns [code,
     * value], where the code byte equals the type number (dehumTem 19 is 0x13). Values are cast to
     * byte, so only the low 8 bits are sent, e.g. 300 becomes 44.
     */
    public static byte[] getAirPanelAddByte(int nType, int nValue) {
        byte[] nData = new byte[]{0};
        switch (nType) {
            case infrared:
                break;
            case panelLock:
                break;
            // Both accepted values produce the same [0x03, nValue] pair; any other value falls
            // back to {0x00}, so an out-of-range switch value is not passed on.
            case airSwich:
                // 要求nValue数据为0或者1
                if (nValue == 0) {
                    nData = new byte[]{0x03, (byte) nValue};
                } else if (nValue == 1) {
                    nData = new byte[]{0x03, (byte) nValue};
                } else {
                    nData = new byte[]{0x00};
                }
                break;
            case refTem:
                // Temperatures are sent as a raw byte with no range check here, e.g. 26 gives
                // {0x04, 0x1A}.
                nData = new byte[]{0x04, (byte) nValue};
                break;
            case airSpeed:
                // 要求nValue数据为0、1、2、3
                switch (nValue) {
                    case airSpeedAuto:
                        nData = new byte[]{0x05, 0x00};
                        break;
                    case airSpeedHigh:
                        nData = new byte[]{0x05, 0x01};
                        break;
                    case airSpeedMid:
                        nData = new byte[]{0x05, 0x02};
                        break;
                    case airSpeedLow:
                        nData = new byte[]{0x05, 0x03};
                        break;
                    default:
                        nData = new byte[]{0x00};
                }
                break;
            case airMode:
                // 要求nValue数据为0-4
                switch (nValue) {
                    case airModeRefTem:
                        nData = new byte[]{0x06, 0x00};
                        break;
                    case airModeHeatTem:
                        nData = new byte[]{0x06, 0x01};
                        break;
                    case airModeVen:
                        nData = new byte[]{0x06, 0x02};
                        break;
                    case airModeAuto:
                        nData = new byte[]{0x06, 0x03};
                        break;
                    case airModeDehum:
                        nData = new byte[]{0x06, 0x04};
                        break;
                    default:
                        nData = new byte[]{0x00};
                }
                break;
            case heatTem:
                nData = new byte[]{0x07, (byte) nValue};
                break;
            case autoTem:
                nData = new byte[]{0x08, (byte) nValue};
                break;
            case upTem:
                // 要求nValue数据为作用度数
                nData = new byte[]{0x09, (byte) nValue};
                break;
            case downTem:
                // 要求nValue数据为作用度数
                nData = new byte[]{0x0a, (byte) nValue};
                break;
            case dehumTem:
                // 要求nValue数据为度数
                nData = new byte[]{0x13, (byte) nValue};
                break;
        }
        return nData;
    }


    /**
     * Returns a 13-byte command for the AC channel named by mInfo, or {0x00} when anything inside
     * throws.
     */
    public static byte[] getAcAddByte(AppliancesInfo mInfo, int type, int data) {
        try {
            AppliancesInfo acInfo = null;
            byte[] acState = null;
            outer:
            for (int i = 0; i < HDLDeviceManager.devicesDataList.size(); i++) {
                if (mInfo.getDeviceSubnetID() == HDLDeviceManager.devicesDataList.get(i).getSourceSubnetID() &&
                        mInfo.getDeviceDeviceID() == HDLDeviceManager.devicesDataList.get(i).getSourceDeviceID()) {
                    for (int j = 0; j < HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList().size(); j++) {
                        // 7：空调，304：空调控制面板（排除）
                        if (HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList().get(j).getBigType() == Configuration.AIR_BIG_TYPE &&
                                HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList().get(j).getDeviceType()
                                        != 304 &&
                                mInfo.getChannelNum() == HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList().get(j)
                                        .getChannelNum()) {
                            acInfo = HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList().get(j);
                            // acState stays null when no appliance matched or no state has been
                            // received yet; the null case takes the defaults in the else branch.
                            acState = acInfo.getArrCurState();
                            break outer;
                        }
                    }
                }
            }

            // Byte layout used below: [0] channel, [2] the value relative steps are applied to,
            // [3]-[6] and [11] the same target temperature, [7] mode and speed packed as nibbles,
            // [8] on/off, [9] mode, [10] fan speed. Bytes [1] and [12] are only copied or
            // defaulted.
            byte[] cmd = new byte[13];
            // With a stored state, every byte the type does not touch is kept, so one change does
            // not reset the other settings.
            if (acState != null && acState.length >= 13) {
                System.arraycopy(acState, 0, cmd, 0, acState.length);
                // cmd[0] is rewritten from the matched appliance instead of being left as copied.
                cmd[0] = (byte) acInfo.getChannelNum();
                switch (type) {
                    case airSwich:
                        // Any nonzero data counts as on here, while getAirPanelAddByte rejects
                        // values other than 0 and 1.
                        if (data == 0) {
                            cmd[8] = 0x00;
                        } else {
                            cmd[8] = 0x01;
                        }
                        break;
                    case upTem:
                        // Every change except airSwich also sets cmd[8] to 1, so adjusting
                        // temperature, speed or mode turns the unit on.
                        cmd[8] = 0x01;
                        // The step is added to acState[2] read as unsigned, e.g. acState[2]=25 and
                        // data=2 give 27 in all five temperature slots; the sum is truncated to a
                        // byte.
                        cmd[3] = (byte) ((acState[2] & 0xff) + data);
                        cmd[4] = (byte) ((acState[2] & 0xff) + data);
                        cmd[5] = (byte) ((acState[2] & 0xff) + data);
                        cmd[6] = (byte) ((acState[2] & 0xff) + data);
                        cmd[11] = (byte) ((acState[2] & 0xff) + data);
                        break;
                    case downTem:
                        cmd[8] = 0x01;
                        // Mirrors upTem with subtraction; a result below 0 wraps, e.g. 1 - 2 is
                        // stored as 0xFF.
                        cmd[3] = (byte) ((acState[2] & 0xff) - data);
                        cmd[4] = (byte) ((acState[2] & 0xff) - data);
                        cmd[5] = (byte) ((acState[2] & 0xff) - data);
                        cmd[6] = (byte) ((acState[2] & 0xff) - data);
                        cmd[11] = (byte) ((acState[2] & 0xff) - data);
                        break;
                    case refTem:
                    case heatTem:
                    case autoTem:
                        cmd[8] = 0x01;
                        // The cooling, heating and auto set-points all write the same five slots,
                        // so these types only say that a temperature is set, not which slot.
                        cmd[3] = (byte) data;
                        cmd[4] = (byte) data;
                        cmd[5] = (byte) data;
                        cmd[6] = (byte) data;
                        cmd[11] = (byte) data;
                        break;
                    case airSpeed:
                        cmd[8] = 0x01;
                        // High nibble is the mode from acState[9], low nibble is the new speed. For
                        // example, acState[9]=1 and data=2 gives 0x12.
                        cmd[7] = (byte) (((acState[9] & 0xff) * 16) + data);
                        // cmd[10] holds the plain speed, the byte the airMode case reads back as
                        // acState[10] to rebuild cmd[7].
                        cmd[10] = (byte) data;
                        break;
                    case airMode:
                        cmd[8] = 0x01;
                        // Mode goes in the high nibble and the fan speed from acState[10] stays in
                        // the low one. For example, data=1 and acState[10]=2 gives 0x12, the same
                        // layout as airSpeed.
                        cmd[7] = (byte) (data * 16 + (acState[10] & 0xff));
                        // cmd[9] holds the plain mode, the byte the airSpeed case reads back as
                        // acState[9].
                        cmd[9] = (byte) data;
                        break;
                    // Writes the same five temperature slots as refTem, heatTem and autoTem.
                    case dehumTem:
                        cmd[8] = 0x01;
                        cmd[3] = (byte) (data);
                        cmd[4] = (byte) (data);
                        cmd[5] = (byte) (data);
                        cmd[6] = (byte) (data);
                        cmd[11] = (byte) (data);
                        break;
                    // Other types return the copied state with only the channel rewritten.
                    default:
                        break;
                }
            } else {
                // Reached when no state is stored yet or it is shorter than 13 bytes. Temperatures
                // default to 0x1c (28), which is also the base for upTem and downTem below.
                cmd[0] = (byte) acInfo.getChannelNum();
                cmd[1] = 0x00;
                cmd[2] = 0x1c;
                cmd[3] = 0x1c;
                cmd[4] = 0x1c;
                cmd[5] = 0x1c;
                cmd[6] = 0x1c;
                cmd[7] = 0x00;
                cmd[8] = 0x01;
                cmd[9] = 0x00;
                cmd[10] = 0x00;
                cmd[11] = 0x1c;
                cmd[12] = 0x00;
                switch (type) {
                    case airSwich:
                        if (data == 0) {
                            cmd[8] = 0x00;
                        } else {
                            cmd[8] = 0x01;
                        }
                        break;
                    case upTem:
                        cmd[8] = 0x01;
                        cmd[3] = (byte) (28 + data);
                        cmd[4] = (byte) (28 + data);
                        cmd[5] = (byte) (28 + data);
                        cmd[6] = (byte) (28 + data);
                        cmd[11] = (byte) (28 + data);
                        break;
                    case downTem:
                        cmd[8] = 0x01;
                        cmd[3] = (byte) (28 - data);
                        cmd[4] = (byte) (28 - data);
                        cmd[5] = (byte) (28 - data);
                        cmd[6] = (byte) (28 - data);
                        cmd[11] = (byte) (28 - data);
                        break;
                    case refTem:
                    case heatTem:
                    case autoTem:
                        cmd[8] = 0x01;
                        cmd[3] = (byte) data;
                        cmd[4] = (byte) data;
                        cmd[5] = (byte) data;
                        cmd[6] = (byte) data;
                        cmd[11] = (byte) data;
                        break;
                    case airSpeed:
                        cmd[8] = 0x01;
                        // With the mode defaulting to 0, the packed byte is just the speed, e.g.
                        // data=3 gives 0x03.
                        cmd[7] = (byte) data;
                        cmd[10] = (byte) data;
                        break;
                    case airMode:
                        cmd[8] = 0x01;
                        // The speed defaults to 0, so only the high nibble is set, e.g. data=4
                        // gives 0x40.
                        cmd[7] = (byte) (data * 16);
                        cmd[9] = (byte) data;
                        break;
                    case dehumTem:
                        cmd[8] = 0x01;
                        cmd[3] = (byte) (data);
                        cmd[4] = (byte) (data);
                        cmd[5] = (byte) (data);
                        cmd[6] = (byte) (data);
                        cmd[11] = (byte) (data);
                        break;
                    default:
                        break;
                }
            }
            return cmd;
        } catch (Exception e) {
            // Any failure during search or packing is reported as the one-byte {0x00}, the same
            // value getAirPanelAddByte returns for rejected input.
            e.printStackTrace();
            return new byte[]{0x00};
        }
    }
}
