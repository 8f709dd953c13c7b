/*
 * Builds the ten-byte control payload for one floor-heating channel. Each builder searches the
 * shared static HDLDeviceManager.devicesDataList for the entry whose source subnet and device
 * match the given info. Within it, the builder looks for an appliance of GEOTHERMAL_BIG_TYPE and
 * device type 801 on the same channel. It then takes that appliance's stored feedback, or fixed
 * defaults, and overwrites one field. getGeothermalAddByte picks the field by type code, while
 * getGeothermalAddByteTemp picks the setpoint of the currently stored mode. Any exception is
 * caught and yields a one-byte array.
 */
package com.vallavel.sdk.hdl_core.HDLAppliances.HDLGeothermal.Parser;

import com.vallavel.sdk.hdl_core.Config.Configuration;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.HDLDeviceManager;

public class GeothermalParser {
    /**
     * Same value as the single byte of the array that the builders return when they throw.
     */
    public static final int fail=0x00;

    /**
     * The type codes are byte positions counted from 1: gSwich=2 writes addBytes[1], gMode=4
     * writes addBytes[3], and gNormalTemp=5 to gLeaveTemp=8 write addBytes[4] to addBytes[7]. gMode
     * and gModeLeave share the value 4.
     */
    public static final int gSwich=2;
    /**
     * Values for addBytes[1]; the gSwich case turns any non-zero value into 1.
     */
    public static final int gSwichOn=1;
    public static final int gSwichOff=0;

    public static final int gMode=4;
    /**
     * Mode values stored in addBytes[3]; getGeothermalAddByteTemp has a setpoint slot only for
     * modes 1 to 4.
     */
    public static final int gModeNormal=1;
    public static final int gModeDay=2;
    public static final int gModeNight=3;
    public static final int gModeLeave=4;
    public static final int gModeAuto=5;

    public static final int gNormalTemp=5;
    public static final int gDayTemp=6;
    public static final int gNightTemp=7;
    public static final int gLeaveTemp=8;

    /**
     * 地暖暗层命令添加
     */
    public static byte[] getGeothermalAddByte(AppliancesInfo info, int type, int value) {
        // info only supplies the subnet, device and channel used for the lookup; its own feedback
        // state is not read.
        try {
            AppliancesInfo appliancesInfo=null;
            byte[] bytes=null;
            // The labelled break ends both loops at the first match, so any later duplicate entry
            // for the same channel is ignored.
            search:
            for (int i = 0; i < HDLDeviceManager.devicesDataList.size(); i++) {
                if (info.getDeviceSubnetID() ==HDLDeviceManager.devicesDataList.get(i).getSourceSubnetID()
                        && info.getDeviceDeviceID() ==HDLDeviceManager.devicesDataList.get(i).getSourceDeviceID()) {
                    for (int a = 0; a < HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList().size(); a++) {

                        if (HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList().get(a).getBigType() == Configuration.GEOTHERMAL_BIG_TYPE&&
                           HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList().get(a).getDeviceType()==801) {
                            if(info.getChannelNum() ==HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList().get(a).getChannelNum()) {
                                appliancesInfo = HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList().get(a);
                                bytes = appliancesInfo.getFeedbackState();// 获取到该通道上目前的状态
                                break search;
                            }
                        }
                    }
                }
            }
            // Layout: byte 0 channel, 1 switch, 2 always 0, 3 mode, 4 to 7 setpoints for normal,
            // day, night and leave, 8 and 9 zero.
            byte[] addBytes = new byte[10];
            // Stored state is copied for bytes 1 and 3 to 7, but bytes 8 and 9 are always sent as
            // 0 even when feedback holds values there.
            if (bytes != null&&bytes.length>=10) {//有里面的状态获取状态
                addBytes[0] = (byte) appliancesInfo.getChannelNum();
                addBytes[1] = bytes[1]; //获取开关状态
                addBytes[2] = 0x00;
                addBytes[3] = bytes[3];
                addBytes[4] = bytes[4];
                addBytes[5] = bytes[5];
                addBytes[6] = bytes[6];
                addBytes[7] = bytes[7];
                addBytes[8] = 0x00;
                addBytes[9] = 0x00;
            } else {//没有状态, 给默认值
                // If no matching appliance was found, appliancesInfo is still null, so this call
                // throws and the catch returns the one-byte array.
                addBytes[0] = (byte) appliancesInfo.getChannelNum();
                addBytes[1] = 0x00;   //开关默认关闭状态    0x00
                addBytes[2] = 0x00;
                addBytes[3] = 0x01;   //模式默认普通模式    0x01
                addBytes[4] = 0x1E;   //普通模式默认值     (温度为30) 0x1E
                addBytes[5] = 0x1E;   //白天模式默认值     (温度为30)
                addBytes[6] = 0x1E;  //夜晚模式默认值     (温度为30)
                addBytes[7] = 0x1E;  //离家模式默认值     (温度为30)
                addBytes[8] = 0x00;  //自动模式默认值
                addBytes[9] = 0x00;  //室温
            }
            // Every mode or setpoint change also forces the switch on; only gSwich can turn the
            // channel off. An unknown type returns the base copy unchanged.
            switch (type) {
                case gSwich://开关
                    addBytes[1] = (byte) (value == 0 ? 0 : 1);//1=开，0=关
                    return addBytes;
                case gMode://模式
                    addBytes[1] = 1;//1=开，0=关
                    // The cast keeps only the low eight bits, so a value of 300 is written as 44.
                    addBytes[3] = (byte) value;
                    return addBytes;
                case gNormalTemp://普通模式设定值
                    addBytes[1] = 1;//1=开，0=关
                    addBytes[4] = (byte) value;
                    return addBytes;
                case gDayTemp://白天模式设定值
                    addBytes[1] = 1;//1=开，0=关
                    addBytes[5] = (byte) value;
                    return addBytes;
                case gNightTemp://夜晚模式设定值
                    addBytes[1] =1;//1=开，0=关
                    addBytes[6] = (byte) value;
                    return addBytes;
                case gLeaveTemp://离家模式设定值
                    addBytes[1] =1;//1=开，0=关
                    addBytes[7] = (byte) value;
                    return addBytes;
            }
            return addBytes;
        }catch (Exception e){
            e.printStackTrace();
            return new byte[]{0x00};
        }
    }

    /**
     * Writes value into the setpoint slot of the channel's current mode. For example, with stored
     * mode 3 and value 22, addBytes[6] becomes 22 and addBytes[1] becomes 1.
     */
    public static byte[] getGeothermalAddByteTemp(AppliancesInfo info, int value) {
        try {
            AppliancesInfo appliancesInfo=null;
            byte[] bytes=null;
            // Same lookup as in getGeothermalAddByte, with the same first-match and null-on-miss
            // behaviour.
            search:
            for (int i = 0; i < HDLDeviceManager.devicesDataList.size(); i++) {
                if (info.getDeviceSubnetID() ==HDLDeviceManager.devicesDataList.get(i).getSourceSubnetID()
                        && info.getDeviceDeviceID() ==HDLDeviceManager.devicesDataList.get(i).getSourceDeviceID()) {
                    for (int a = 0; a < HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList().size(); a++) {

                        if (HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList().get(a).getBigType() == Configuration.GEOTHERMAL_BIG_TYPE&&
                                HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList().get(a).getDeviceType()==801) {
                            if(info.getChannelNum() ==HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList().get(a).getChannelNum()) {
                                appliancesInfo = HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList().get(a);
                                bytes = appliancesInfo.getFeedbackState();// 获取到该通道上目前的状态
                                break search;
                            }
                        }
                    }
                }
            }
            byte[] addBytes = new byte[10];
            if (bytes != null&&bytes.length>=10) {//有里面的状态获取状态
                addBytes[0] = (byte) appliancesInfo.getChannelNum();
                addBytes[1] = bytes[1]; //获取开关状态
                addBytes[2] = 0x00;
                addBytes[3] = bytes[3];
                addBytes[4] = bytes[4];
                addBytes[5] = bytes[5];
                addBytes[6] = bytes[6];
                addBytes[7] = bytes[7];
                addBytes[8] = 0x00;
                addBytes[9] = 0x00;
            } else {//没有状态, 给默认值
                addBytes[0] = (byte) appliancesInfo.getChannelNum();
                addBytes[1] = 0x00;   //开关默认关闭状态    0x00
                addBytes[2] = 0x00;
                addBytes[3] = 0x01;   //模式默认普通模式    0x01
                addBytes[4] = 0x1E;   //普通模式默认值     (温度为30) 0x1E
                addBytes[5] = 0x1E;   //白天模式默认值     (温度为30)
                addBytes[6] = 0x1E;  //夜晚模式默认值     (温度为30)
                addBytes[7] = 0x1E;  //离家模式默认值     (温度为30)
                addBytes[8] = 0x00;  //自动模式默认值
                addBytes[9] = 0x00;  //室温
            }
            // addBytes[3] is a signed byte, so a stored mode of 0x81 or higher never matches these
            // cases.
            switch (addBytes[3]) {//模式
                case 1://普通模式
                    addBytes[1] =1;//1=开，0=关
                    addBytes[4] = (byte) value;
                    return addBytes;
                case 2://白天模式
                    addBytes[1] =1;//1=开，0=关
                    addBytes[5] = (byte) value;
                    return addBytes;
                case 3://夜晚模式
                    addBytes[1] =1;//1=开，0=关
                    addBytes[6] = (byte) value;
                    return addBytes;
                case 4://离家模式
                    addBytes[1] =1;//1=开，0=关
                    addBytes[7] = (byte) value;
                    return addBytes;
            }
            // Reached for mode 5, for 0 or for any other stored mode: the copied state is returned
            // with no setpoint changed and the switch not forced on.
            return addBytes;
        }catch (Exception e){
            e.printStackTrace();
            return new byte[]{0x00};
        }
    }
}
