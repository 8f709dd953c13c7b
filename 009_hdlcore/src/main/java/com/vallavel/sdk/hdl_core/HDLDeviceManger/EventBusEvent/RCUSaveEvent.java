/*
 * Carries one message string, stored and returned exactly as given, null included.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

public class RCUSaveEvent {
    String msg ;

    public RCUSaveEvent(String data){
        msg = data;
    }

    public String getMsg() {
        return msg;
    }
}
