/*
 * Wraps a list of AppliancesInfo entries; the public field and the getter both expose the list
 * reference the constructor received, without copying.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;

import java.util.List;

public class AppliancesInfoEvent {
    public List<AppliancesInfo> appliancesInfos;

    public AppliancesInfoEvent(List<AppliancesInfo> information) {
        appliancesInfos = information;
    }

    public List<AppliancesInfo> getAppliancesInfos() {
        return appliancesInfos;
    }
}
