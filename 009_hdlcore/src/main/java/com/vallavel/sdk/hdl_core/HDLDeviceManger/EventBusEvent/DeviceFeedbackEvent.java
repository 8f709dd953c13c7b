/*
 * Carries an untyped payload; receivers must check its runtime type and cast it themselves, and
 * nothing stops it being null.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

public class DeviceFeedbackEvent {

    public Object obj;

    public DeviceFeedbackEvent(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }
}
