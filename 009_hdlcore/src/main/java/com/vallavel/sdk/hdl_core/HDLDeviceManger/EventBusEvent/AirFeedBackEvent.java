/*
 * Pairs an air-conditioner control reply with a success flag so both travel together in one event
 * object; the constructor sets both fields and the getters read them back unchanged.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLAppliances.HDLAirCondition.AirCtrlBackInfo;

public class AirFeedBackEvent {

    AirCtrlBackInfo airCtrlBackInfo;
    boolean isSuccess;

    public AirFeedBackEvent(AirCtrlBackInfo airCtrlBackInfo,boolean isSuccess) {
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
