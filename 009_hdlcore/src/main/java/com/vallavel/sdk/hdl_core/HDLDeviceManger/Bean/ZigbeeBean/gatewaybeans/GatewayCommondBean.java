package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.gatewaybeans;

/**
 * Command given to a gateway device: cmd is "write" or "read", value the value to write.
 */
public class GatewayCommondBean {
    private String cmd;
    private int value;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
