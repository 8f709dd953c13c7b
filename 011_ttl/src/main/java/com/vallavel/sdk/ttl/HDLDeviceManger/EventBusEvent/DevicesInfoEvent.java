package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.DevicesData;

import java.util.List;

public class DevicesInfoEvent {
    public List<DevicesData> desDataList;
    public boolean isSuccess;

    public DevicesInfoEvent(List<DevicesData> desDataList, boolean b) {
        this.desDataList = desDataList;
        this.isSuccess = b;

    }

    /**
     * The list stays null here, so getDesDataList() can return null even when isSuccess is true.
     */
    public DevicesInfoEvent(boolean b) {
        this.isSuccess = b;

    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public List<DevicesData> getDesDataList() {
        return desDataList;
    }

}
