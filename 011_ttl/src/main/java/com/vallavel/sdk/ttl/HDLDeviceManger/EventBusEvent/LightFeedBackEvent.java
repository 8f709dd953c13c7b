/*
 * Pairs a LightCtrlBackInfo result with a success flag; both come in through the constructor and
 * are read back through the getters without copying or checking.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLAppliances.HDLLight.LightCtrlBackInfo;

public class LightFeedBackEvent {

    boolean isSuccess;
    LightCtrlBackInfo lightCtrlBackInfo;

    public LightFeedBackEvent(LightCtrlBackInfo lightCtrlBackInfo, boolean isSuccess) {
        this.isSuccess = isSuccess;
        this.lightCtrlBackInfo = lightCtrlBackInfo ;

    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public LightCtrlBackInfo getLightCtrlBackInfo() {
        return lightCtrlBackInfo;
    }
}
