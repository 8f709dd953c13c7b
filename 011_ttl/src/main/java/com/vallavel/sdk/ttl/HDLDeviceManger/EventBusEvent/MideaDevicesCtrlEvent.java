/*
 * Holds a raw byte array and hands back the same reference from getBytes.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

public class MideaDevicesCtrlEvent {

    private byte[] bytes;

    public MideaDevicesCtrlEvent(byte[] bytes){
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
