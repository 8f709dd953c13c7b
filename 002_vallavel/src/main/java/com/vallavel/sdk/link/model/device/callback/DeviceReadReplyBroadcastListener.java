package com.vallavel.sdk.link.model.device.callback;

import com.vallavel.sdk.link.event.BroadcastListener;
import com.vallavel.sdk.link.model.device.bean.DeviceStatusChangeInfo;

import java.util.List;

public abstract class DeviceReadReplyBroadcastListener extends BroadcastListener {
    public abstract void onDeviceStatusChange(List<DeviceStatusChangeInfo> msgs);

    @Override
    public void onDeviceReadReplyMessage(String id, Long timeStamp, List<DeviceStatusChangeInfo> data) {
        // The base handler runs first. Subclasses then get only the data list, without id
        // or time stamp.
        super.onDeviceReadReplyMessage(id, timeStamp, data);
        onDeviceStatusChange(data);
    }
}
