/*
 * Wraps the AppliancesInfo of an HVAC channel so a feedback event can carry it. The getter returns
 * the instance given to the constructor.
 */
package com.vallavel.sdk.ttl.HDLAppliances.HDLAirCondition;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;

/**
 * HVAC控制反馈：回复数据在 appliancesInfo 的 arrCurState 中
 */
public class AirHVACBackInfo {
    AppliancesInfo appliancesInfo;

    public AirHVACBackInfo(AppliancesInfo appliancesInfo) {
        this.appliancesInfo = appliancesInfo;
    }

    public AppliancesInfo getAppliancesInfo() {
        return appliancesInfo;
    }
}
