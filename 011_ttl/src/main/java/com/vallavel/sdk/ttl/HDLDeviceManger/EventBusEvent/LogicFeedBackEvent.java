/*
 * Pairs a LogicCtrlBackInfo result with a success flag; the constructor accepts null info without
 * checking, and getLogicCtrlBackInfo then returns null regardless of the flag.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLAppliances.HDLLogic.LogicCtrlBackInfo;

public class LogicFeedBackEvent {

    boolean isSuccess;
    LogicCtrlBackInfo logicCtrlBackInfo;

    public LogicFeedBackEvent(LogicCtrlBackInfo logicCtrlBackInfo, boolean isSuccess) {
        this.isSuccess = isSuccess;
        this.logicCtrlBackInfo = logicCtrlBackInfo ;

    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public LogicCtrlBackInfo getLogicCtrlBackInfo() {
        return logicCtrlBackInfo;
    }
}
