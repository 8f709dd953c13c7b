/*
 * Carries one untyped Object payload, so a reader of getObj has to cast it.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

public class DeviceFeedbackEvent {
    public Object obj;

    public DeviceFeedbackEvent(Object o) {
        this.obj = o;
    }

    public Object getObj() {
        return obj;
    }
}
