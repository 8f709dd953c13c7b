/*
 * Delivers a list of device data with a success flag; both fields are public, so they can be read
 * or changed directly as well as through the getters.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.DevicesData;

import java.util.List;

public class DevicesInfoEvent {
    public List<DevicesData> desDataList;
    public boolean isSuccess;

    public DevicesInfoEvent(List<DevicesData> desDataList,boolean isSuccess){
        this.desDataList = desDataList;
        this.isSuccess = isSuccess;
    }
    /**
     * Flag-only form for results with no list: desDataList then stays null, so check it before
     * iterating.
     */
    public DevicesInfoEvent(boolean isSuccess){
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public List<DevicesData> getDesDataList() {
        return desDataList;
    }
}
