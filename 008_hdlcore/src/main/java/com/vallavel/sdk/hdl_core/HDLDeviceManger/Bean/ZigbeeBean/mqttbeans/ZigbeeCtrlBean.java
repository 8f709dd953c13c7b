/*
 * Holds one control message for a device: an address string, the integers Epoint, Cluster_ID,
 * Command and SendMode, and a nested DataBean carrying a single integer Value. Setters store what
 * they get with no range checks. getData returns the same DataBean instance that was set, so
 * changes made through it show up in this bean.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.mqttbeans;

public class ZigbeeCtrlBean {

    private String DeviceAddr;
    private int Epoint;
    private int Cluster_ID;
    private int Command;
    private int SendMode;
    /**
     * This field stays null until setData is called, so getData().getValue() throws a
     * NullPointerException before then.
     */
    private DataBean Data;

    public String getDeviceAddr() {
        return DeviceAddr;
    }

    public void setDeviceAddr(String DeviceAddr) {
        this.DeviceAddr = DeviceAddr;
    }

    public int getEpoint() {
        return Epoint;
    }

    public void setEpoint(int Epoint) {
        this.Epoint = Epoint;
    }

    public int getCluster_ID() {
        return Cluster_ID;
    }

    public void setCluster_ID(int Cluster_ID) {
        this.Cluster_ID = Cluster_ID;
    }

    public int getCommand() {
        return Command;
    }

    public void setCommand(int Command) {
        this.Command = Command;
    }

    public int getSendMode() {
        return SendMode;
    }

    public void setSendMode(int SendMode) {
        this.SendMode = SendMode;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        private int Value;

        public int getValue() {
            return Value;
        }

        public void setValue(int Value) {
            this.Value = Value;
        }
    }
}
