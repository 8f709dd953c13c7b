/*
 * Pairs an AppliancesInfo with a success flag; the info sits in a public field, readable directly
 * or through the getter, while the flag is package-private.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;

public class DeviceStateEvent {
    public AppliancesInfo appliancesInfo;
    boolean isSuccess;
    public DeviceStateEvent(AppliancesInfo appliancesInfo, boolean success) {
        this.appliancesInfo = appliancesInfo;
        this.isSuccess = success;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public AppliancesInfo getAppliancesInfo() {
        return appliancesInfo;
    }
}
