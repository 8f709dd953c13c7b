/*
 * Pairs a CurtainCtrlBackInfo result with a success flag; the constructor stores both as given,
 * and the getters return the stored flag and the same info reference.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLAppliances.HDLCurtain.CurtainCtrlBackInfo;

public class CurtainFeedBackEvent {

    boolean isSuccess;
    CurtainCtrlBackInfo curtainCtrlBackInfo;

    public CurtainFeedBackEvent(CurtainCtrlBackInfo curtainCtrlBackInfo, boolean isSuccess) {
        this.curtainCtrlBackInfo = curtainCtrlBackInfo;
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {

        return isSuccess;
    }

    public CurtainCtrlBackInfo getCurtainCtrlBackInfo() {
        return curtainCtrlBackInfo;
    }
}
