/*
 * Pairs a fresh-air device reply with a success flag; the constructor stores both as given and the
 * getters return them unchanged.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLAppliances.HDLFreshAir.FreshAirBackInfo;

public class FreshAirFeedBackEvent {
    FreshAirBackInfo mFreshAirBackInfo;
    boolean isSuccess;
    public FreshAirFeedBackEvent(FreshAirBackInfo info, boolean success) {
        this.mFreshAirBackInfo = info;
        this.isSuccess = success;
    }

    public FreshAirBackInfo getFreshAirBackInfo() {
        return mFreshAirBackInfo;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
