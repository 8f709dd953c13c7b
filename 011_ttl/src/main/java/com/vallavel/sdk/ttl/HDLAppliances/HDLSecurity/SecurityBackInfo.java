/*
 * Wraps the AppliancesInfo of a security channel for alarm feedback. The tests read the alarm
 * bytes back from its arrCurState.
 */
package com.vallavel.sdk.ttl.HDLAppliances.HDLSecurity;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;

/**
 * 安防报警设置反馈：回复数据在 appliancesInfo 的 arrCurState 中
 */
public class SecurityBackInfo {
    AppliancesInfo appliancesInfo;

    public SecurityBackInfo(AppliancesInfo appliancesInfo) {
        this.appliancesInfo = appliancesInfo;
    }

    public AppliancesInfo getAppliancesInfo() {
        return appliancesInfo;
    }
}
