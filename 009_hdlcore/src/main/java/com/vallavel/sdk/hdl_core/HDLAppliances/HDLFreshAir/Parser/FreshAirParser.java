/*
 * Builds fresh-air control data from the channel's last feedback state cached in
 * HDLDeviceManager.devicesDataList. It writes the new value at byte key and the channel number at
 * byte 0. The module is matched by subnet and device id, and the appliance by fresh-air big type
 * and channel.
 */
package com.vallavel.sdk.hdl_core.HDLAppliances.HDLFreshAir.Parser;

import com.vallavel.sdk.hdl_core.Config.Configuration;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.HDLDeviceManager;

import java.util.Arrays;

/**
 * 新风控制附加数据。代码里没有新风协议的说明：这里按地热（GeothermalParser）的做法推定，
 * 以该通道最近一次反馈的状态为底，第 0 字节为通道号，把值写在第 key 个字节。
 */
public class FreshAirParser {

    public static byte[] getFreshAirAddByte(AppliancesInfo info, int key, int value) {
        // Stays empty when no matching appliance has feedback; with channel 1, key 2 and value 1
        // the result is then {1, 0, 1}.
        byte[] state = new byte[0];
        for (int i = 0; i < HDLDeviceManager.devicesDataList.size(); i++) {
            if (info.getDeviceSubnetID() == HDLDeviceManager.devicesDataList.get(i).getSourceSubnetID()
                    && info.getDeviceDeviceID() == HDLDeviceManager.devicesDataList.get(i).getSourceDeviceID()) {
                // The loop never breaks, so when several appliances match, the last one in list
                // order supplies the state.
                for (AppliancesInfo appliancesInfo : HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList()) {
                    if (appliancesInfo.getBigType() == Configuration.FRESH_AIR_BIG_TYPE && appliancesInfo.getChannelNum() == info.getChannelNum()
                            && appliancesInfo.getFeedbackState() != null) {
                        state = appliancesInfo.getFeedbackState();
                    }
                }
            }
        }
        // copyOf returns a new array, so the cached feedback is not changed. It pads with zeros
        // when key lies past the state, e.g. a 3-byte state and key 5 give 6 bytes. A negative key
        // throws on the next line.
        byte[] addBytes = Arrays.copyOf(state, Math.max(state.length, key + 1));
        addBytes[key] = (byte) value;
        // Written after the value, so byte 0 is always the channel number, even when key is 0.
        addBytes[0] = (byte) info.getChannelNum();
        return addBytes;
    }
}
