/*
 * Carries one DevicesData in a public field; getnewDevicesData returns that same reference,
 * including null if null was passed in.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.DevicesData;

public class DiscoverNewDevicesEvent {
    public DevicesData newDevicesData;
    public DiscoverNewDevicesEvent(DevicesData mDevicesData){
        this.newDevicesData = mDevicesData;
    }


    public DevicesData getnewDevicesData() {
        return newDevicesData;
    }
}
