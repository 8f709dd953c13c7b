/*
 * Wraps a raw byte array for a music message; the caller's array is stored, not copied, so later
 * edits to it show through getBytes.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

public class ThirdPartyBgmInfoEvent {
    private byte[] bytes;

    public ThirdPartyBgmInfoEvent(byte[] data) {
        this.bytes = data;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
