/*
 * Pairs an AirCtrlBackInfo result with a success flag; the constructor stores both as given, and
 * the getters hand back the same references without copying.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLAppliances.HDLAirCondition.AirCtrlBackInfo;

public class AirFeedBackEvent {
    boolean isSuccess;
    AirCtrlBackInfo airCtrlBackInfo;

    public AirFeedBackEvent(AirCtrlBackInfo airCtrlBackInfo, boolean isSuccess) {
        this.airCtrlBackInfo = airCtrlBackInfo;
        this.isSuccess = isSuccess;
    }
    public boolean isSuccess() {
        return isSuccess;
    }
    public AirCtrlBackInfo getAirCtrlBackInfo() {
        return airCtrlBackInfo;
    }
}
