package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.gatewaybeans;

/**
 * State read back from a gateway device, handed to the StateListener as {"value":...}.
 */
public class StatusReadBackBean {
    private int value;

    public void setValue(int value) {
        this.value = value;
    }
}
