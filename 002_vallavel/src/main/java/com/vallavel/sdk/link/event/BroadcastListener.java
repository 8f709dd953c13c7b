/*
 * Abstract base that gives every BroadcastListenerImpl callback an empty body. A subclass
 * overrides only the topics it cares about, and calls it does not override are accepted and
 * discarded. The class is still abstract, so it is used through a subclass or an anonymous
 * instance.
 */
package com.vallavel.sdk.link.event;

import com.vallavel.sdk.link.core.LinkResponse;
import com.vallavel.sdk.link.model.device.bean.DeviceStatusChangeInfo;
import com.vallavel.sdk.link.model.music.bean.MusicGroupListInfo;
import com.vallavel.sdk.link.model.music.bean.MusicPlayListInfo;
import com.vallavel.sdk.link.model.security.bean.SecurityStatusInfo;

import java.util.List;

public abstract class BroadcastListener extends BroadcastListenerImpl {

    @Override
    protected void onReceive(String topic, LinkResponse linkResponse) {

    }

    @Override
    protected void onReceiveOther(LinkResponse response) {

    }

    @Override
    protected void onSecurityStatusChangeMessage(String id, Long timeStamp, List<SecurityStatusInfo> objects) { }

    @Override
    public void onGatewayNotify(String topic, LinkResponse response) {

    }

    @Override
    public void onDeviceReadReplyMessage(String id, Long timeStamp, List<DeviceStatusChangeInfo> objects) {


    }

    @Override
    public void onDeviceStatusMessageChange(String id, Long timeStamp, List<DeviceStatusChangeInfo> objects) {

    }

    @Override
    public void onMusicPlayerGroupListReplyMessage(String id, Long timeStamp, List<MusicGroupListInfo> objects) { }

    @Override
    public void onMusicPlayerListReplyMessage(String id, Long timeStamp, List<MusicPlayListInfo> objects) { }

    @Override
    public void clear() {
        // An override of clear must keep this super call. Without it, the duplicate-message cache
        // is not emptied when the dispatcher cancels this listener.
        super.clear();
    }
}
