/*
 * Holds a command string and a reason string as a mutable pair; both stay null until their setters
 * run.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean;

public class CommonErrorBean {
    private String cmd;
    private String reason;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
