package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.gatewaybeans;

/**
 * Curtain command: tag 0 sends value as open/close/stop, tag 1 as a position.
 */
public class GatewayCurtainBean extends GatewayCommondBean {
    private int tag;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
