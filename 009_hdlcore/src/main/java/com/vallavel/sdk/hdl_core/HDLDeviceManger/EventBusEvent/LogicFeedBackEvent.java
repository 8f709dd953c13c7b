/*
 * Pairs a logic control reply with a success flag in one event object; the constructor stores both
 * and the getters return them unchanged, null included.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLAppliances.HDLLogic.LogicCtrlBackInfo;

public class LogicFeedBackEvent {
    LogicCtrlBackInfo logicCtrlBackInfo;
    boolean isSuccess;

    public LogicFeedBackEvent(LogicCtrlBackInfo logicCtrlBackInfo, boolean isSuccess) {
        this.isSuccess = isSuccess;
        this.logicCtrlBackInfo = logicCtrlBackInfo;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public LogicCtrlBackInfo getLogicCtrlBackInfo() {
        return logicCtrlBackInfo;
    }
}
