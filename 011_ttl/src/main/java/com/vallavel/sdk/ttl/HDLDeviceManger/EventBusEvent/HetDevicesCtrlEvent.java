/*
 * Wraps a raw byte array; getBytes returns that same array, not a copy.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

public class HetDevicesCtrlEvent {
    private byte[] bytes;
    public HetDevicesCtrlEvent(byte[] bytes){
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
