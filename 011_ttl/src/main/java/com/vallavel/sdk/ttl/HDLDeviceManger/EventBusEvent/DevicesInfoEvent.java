/*
 * Reports a list of DevicesData with a success flag, both public fields. The flag-only constructor
 * leaves the list null, so a reader must check getDesDataList for null before iterating.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.DevicesData;

import java.util.List;

public class DevicesInfoEvent {
    public List<DevicesData> desDataList;
    public boolean isSuccess;

    public DevicesInfoEvent(List<DevicesData> desDataList, boolean isSuccess) {
        this.desDataList = desDataList;
        this.isSuccess = isSuccess;

    }

    public DevicesInfoEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;

    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public List<DevicesData> getDesDataList() {
        return desDataList;
    }

}
