/*
 * Wraps raw byte data; getBytes returns the stored array itself, so edits are seen by every
 * holder.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

public class ThirdPartyBgmInfoEvent {
    private byte[] bytes;
    public ThirdPartyBgmInfoEvent(byte[] bytes){
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
