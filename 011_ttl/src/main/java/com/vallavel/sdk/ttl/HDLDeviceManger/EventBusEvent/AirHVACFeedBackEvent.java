/*
 * Pairs an AirHVACBackInfo result with a success flag, taking the info object first and the flag
 * second; both getters return the stored values directly.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.ttl.HDLAppliances.HDLAirCondition.AirHVACBackInfo;

public class AirHVACFeedBackEvent {
    boolean isSuccess;
    AirHVACBackInfo mAirHVACBackInfo;

    public AirHVACFeedBackEvent(AirHVACBackInfo airHVACBackInfo, boolean isSuccess) {
        mAirHVACBackInfo = airHVACBackInfo;
        this.isSuccess = isSuccess;
    }

    public AirHVACBackInfo getAirHVACBackInfo() {
        return mAirHVACBackInfo;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
