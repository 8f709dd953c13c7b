/*
 * Serializable holder pairing an appliance record with a raw state byte array, exposed through
 * plain getters and setters with no validation.
 */
package com.vallavel.sdk.hdl_core.HDLAppliances.HDLAirCondition;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;

import java.io.Serializable;

/**
 * 空调控制反馈：curState 为反馈的 {功能码, 值}，HVAC 为整包状态
 */
public class AirCtrlBackInfo implements Serializable {

    AppliancesInfo appliancesInfo;

    //当前状态
    byte[] curState;

    public AppliancesInfo getAppliancesInfo() {
        return appliancesInfo;
    }

    public void setAppliancesInfo(AppliancesInfo appliancesInfo) {
        this.appliancesInfo = appliancesInfo;
    }

    public byte[] getCurState() {
        return curState;
    }

    /**
     * Stores the caller's array itself, so later changes to it show through getCurState.
     */
    public void setCurState(byte[] curState) {
        this.curState = curState;
    }
}
