package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.DevicesData;

import java.util.List;

public class SceneInfoEvent {
    public List<DevicesData> desDataList;
    public boolean isSuccess;

    public SceneInfoEvent(List<DevicesData> desDataList, boolean b) {
        this.desDataList = desDataList;
        this.isSuccess = b;

    }

    /**
     * In this flag-only form the list stays null, so check getDesDataList() for null before
     * iterating.
     */
    public SceneInfoEvent(boolean b) {
        this.isSuccess = b;

    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public List<DevicesData> getDesDataList() {
        return desDataList;
    }
}
