/*
 * Reports an appliance state together with a success flag; the appliance record is also a public
 * field, so it can be read or replaced without the getter.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;

public class DeviceStateEvent {
    public AppliancesInfo appliancesInfo;
    boolean isSuccess;

    public DeviceStateEvent(AppliancesInfo appliancesInfo,boolean isSuccess) {
        this.appliancesInfo = appliancesInfo;
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public AppliancesInfo getAppliancesInfo() {
        return appliancesInfo;
    }
}
