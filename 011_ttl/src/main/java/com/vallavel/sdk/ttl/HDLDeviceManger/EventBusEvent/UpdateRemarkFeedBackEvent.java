/*
 * Carries only a success flag, set by the constructor and read through isSuccess.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

public class UpdateRemarkFeedBackEvent {
    boolean isSuccess;

    public UpdateRemarkFeedBackEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
