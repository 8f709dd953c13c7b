package com.vallavel.sdk.link.model.device.callback;

import com.vallavel.sdk.link.event.BroadcastListener;
import com.vallavel.sdk.link.model.device.bean.DeviceStatusChangeInfo;

import java.util.List;

public abstract class DeviceStatusBroadcastListener extends BroadcastListener {
    public abstract void onDeviceStatusChange(List<DeviceStatusChangeInfo> msgs);

    @Override
    public void onDeviceStatusMessageChange(String id, Long timeStamp, List<DeviceStatusChangeInfo> data) {
        // The base handler runs first. Subclasses then get only the data list, without id
        // or time stamp.
        super.onDeviceStatusMessageChange(id, timeStamp, data);
        onDeviceStatusChange(data);
    }
}
