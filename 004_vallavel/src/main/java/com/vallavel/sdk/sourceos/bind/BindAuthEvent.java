/*
 * Event object for the binding flow: every instance reports the binding event type, and its action
 * field holds one of the three outcome constants, success, timeout or error.
 */
package com.vallavel.sdk.sourceos.bind;

public class BindAuthEvent implements BaseEvent {
    public static final int ON_PLUS_BINDING_SUCCEED_ACTION = 0x00;
    public static final int ON_PLUS_BINDING_TIMEOUT_ACTION = 0x01;
    public static final int ON_PLUS_BINDING_ERROR_ACTION = 0x02;


    private int action;

    public BindAuthEvent(int action) {
        this.action = action;
    }

    @Override
    @EventType
    public String getEventType() {
        return EventType.ON_PLUS_BINDING_TYPE;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
