/*
 * Carries a warning type as one string, stored and returned unchanged; nothing here checks it
 * against a fixed set.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

public class WarningInfoEvent {
    String warningType;

    public WarningInfoEvent(String data){
        this.warningType = data;
    }

    public String getWarningType() {
        return warningType;
    }
}
