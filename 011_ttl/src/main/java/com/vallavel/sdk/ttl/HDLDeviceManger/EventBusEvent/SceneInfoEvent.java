/*
 * A public DevicesData list paired with a public success flag. Building it from the flag alone
 * leaves the list null, so getDesDataList needs a null check before use.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.DevicesData;

import java.util.List;

public class SceneInfoEvent {
    public List<DevicesData> desDataList;
    public boolean isSuccess;

    public SceneInfoEvent(List<DevicesData> desDataList, boolean isSuccess) {
        this.desDataList = desDataList;
        this.isSuccess = isSuccess;

    }

    public SceneInfoEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;

    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public List<DevicesData> getDesDataList() {
        return desDataList;
    }
}
