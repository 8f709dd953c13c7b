/*
 * Carries one fresh-air feedback: the appliance and the state bytes read from it once, in the
 * one-argument constructor.
 */
package com.vallavel.sdk.hdl_core.HDLAppliances.HDLFreshAir;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;

/**
 * 新风反馈：curState 为该通道反馈的状态字节
 */
public class FreshAirBackInfo {

    private AppliancesInfo appliancesInfo;

    private byte[] curState;

    public FreshAirBackInfo() {
    }

    public FreshAirBackInfo(AppliancesInfo mAppliancesInfo) {
        this.appliancesInfo = mAppliancesInfo;
        // curState is read only here, so a later setAppliancesInfo leaves it unchanged. The
        // no-argument constructor leaves both fields null.
        this.curState = mAppliancesInfo.getFeedbackState();
    }

    public AppliancesInfo getAppliancesInfo() {
        return appliancesInfo;
    }

    public void setAppliancesInfo(AppliancesInfo appliancesInfo) {
        this.appliancesInfo = appliancesInfo;
    }

    public byte[] getCurState() {
        return curState;
    }
}
