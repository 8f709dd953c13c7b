/*
 * Device state event for a sensor reading that also carries a unit string. The tests expect 21.5
 * as a Float in the info's state, with °C as the unit.
 */
package com.vallavel.sdk.ttl.HDLAppliances.HDLSensor;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.DeviceStateEvent;

/**
 * 传感器状态：数值在 appliancesInfo 的 curState 中，另带单位
 */
public class SensorStateBackInfo extends DeviceStateEvent {
    private String unite;

    public SensorStateBackInfo(AppliancesInfo appliancesInfo, boolean isSuccess, String unite) {
        super(appliancesInfo, isSuccess);
        this.unite = unite;
    }

    public String getUnite() {
        return unite;
    }
}
