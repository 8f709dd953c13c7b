/*
 * Pairs a SecurityBackInfo with a success flag; the constructor takes the info first and the flag
 * second, and the getters return them as stored.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.ttl.HDLAppliances.HDLSecurity.SecurityBackInfo;

public class SecurityAlarmFeedBackEvent {
    boolean isSuccess;
    SecurityBackInfo mSecurityBackInfo;

    public SecurityAlarmFeedBackEvent(SecurityBackInfo securityBackInfo, boolean isSuccess) {
        mSecurityBackInfo = securityBackInfo;
        this.isSuccess = isSuccess;
    }

    public SecurityBackInfo getSecurityBackInfo() {
        return mSecurityBackInfo;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
