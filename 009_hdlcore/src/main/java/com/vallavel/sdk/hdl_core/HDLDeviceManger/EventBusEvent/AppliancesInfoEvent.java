/*
 * Wraps a list of appliance records in one event; the constructor stores the caller's list
 * reference, so later edits to that list show through the public field and the getter.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;

import java.util.List;

public class AppliancesInfoEvent {

    public List<AppliancesInfo> appliancesInfos;

    public  AppliancesInfoEvent(List<AppliancesInfo> appliancesInfos){
        this.appliancesInfos = appliancesInfos;
    }

    public List<AppliancesInfo> getAppliancesInfos() {
        return appliancesInfos;
    }

}
