/*
 * Wraps a raw byte array for a control message; the caller's array is stored, not copied, so later
 * edits to it show through getBytes.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

public class HetDevicesCtrlEvent {
    private byte[] bytes;

    public HetDevicesCtrlEvent(byte[] data) {
        this.bytes = data;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
