/*
 * Pairs a curtain control reply with a success flag in one event object; the constructor sets both
 * fields and the two getters return them as given, including a null reply.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLAppliances.HDLCurtain.CurtainCtrlBackInfo;

public class CurtainFeedBackEvent {

    CurtainCtrlBackInfo curtainCtrlBackInfo;
    boolean isSuccess;

    public CurtainFeedBackEvent(CurtainCtrlBackInfo curtainCtrlBackInfo,boolean isSuccess) {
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
