/*
 * Device state event for a dry-contact input that adds an int state. The two-argument constructor
 * leaves the state at 0, and the tests expect 1 after a contact is pushed with value 1.
 */
package com.vallavel.sdk.ttl.HDLAppliances.HDLSensor;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.DeviceStateEvent;

/**
 * 干接点状态广播
 */
public class DryContactSensorBackEvent extends DeviceStateEvent {
    private int state;

    public DryContactSensorBackEvent(AppliancesInfo appliancesInfo, boolean isSuccess) {
        super(appliancesInfo, isSuccess);
    }

    public DryContactSensorBackEvent(AppliancesInfo appliancesInfo, boolean isSuccess, int state) {
        super(appliancesInfo, isSuccess);
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
