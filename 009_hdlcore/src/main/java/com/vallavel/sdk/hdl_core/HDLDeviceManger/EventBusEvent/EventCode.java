/*
 * Shared integer result codes: zero for success and negative values for failure and for empty
 * data.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

public class EventCode {
    public final static int SUCCESS = 0;
    public final static int FAILURE = -1;
    public final static int DATAEMPTY = -2;
}
