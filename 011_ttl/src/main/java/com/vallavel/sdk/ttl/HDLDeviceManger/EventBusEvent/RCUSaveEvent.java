/*
 * Carries one message string, returned unchanged by getMsg.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

public class RCUSaveEvent {

    String msg;
    public RCUSaveEvent(String msg){
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
