/*
 * Pairs a light control reply with a success flag in one event object; the constructor sets both
 * fields and the getters return them as given, including a null reply.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLAppliances.HDLLight.LightCtrlBackInfo;

public class LightFeedBackEvent {

    LightCtrlBackInfo lightCtrlBackInfo;
    boolean isSuccess;

    public LightFeedBackEvent(LightCtrlBackInfo lightCtrlBackInfo, boolean isSuccess) {
        this.isSuccess = isSuccess;
        this.lightCtrlBackInfo = lightCtrlBackInfo;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public LightCtrlBackInfo getLightCtrlBackInfo() {
        return lightCtrlBackInfo;
    }

}
