/*
 * Reports an arming result: a success flag, an int arming state and the AppliancesInfo it
 * concerns. The flag-only constructor leaves the state at 0 and the info null, so a 0 from
 * getArmingState is ambiguous in that case.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;

public class SecurityArmingFeedBackEvent {
    boolean isSuccess;
    int armingState;
    AppliancesInfo appliancesInfo;

    public SecurityArmingFeedBackEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public SecurityArmingFeedBackEvent(AppliancesInfo appliancesInfo,int armState,boolean isSuccess) {
        this.appliancesInfo = appliancesInfo;
        this.armingState = armState;
        this.isSuccess = isSuccess;
    }

    public int getArmingState() {
        return armingState;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
    public AppliancesInfo getAppliancesInfo() {
        return appliancesInfo;
    }
}
