/*
 * Holds a control message for a dimmable device with the same address, Epoint, Cluster_ID, Command
 * and SendMode fields as the plain control bean. Its nested Data carries Level and TransitionTime
 * instead of a single value. All fields are set and read directly with no checks or conversion.
 * The ints start at 0, and the address and data start as null.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.mqttbeans;

public class ZigbeeDimmableCtrlBean {

    private String DeviceAddr;
    private int Epoint;
    private int Cluster_ID;
    private int Command;
    private int SendMode;
    private Data data;

    public String getDeviceAddr() {
        return DeviceAddr;
    }

    /**
     * These setters assign to the capitalized field without this, which works because the
     * parameter name differs from the field only in case.
     */
    public void setDeviceAddr(String deviceAddr) {
        DeviceAddr = deviceAddr;
    }

    public int getEpoint() {
        return Epoint;
    }

    public void setEpoint(int epoint) {
        Epoint = epoint;
    }

    public int getCluster_ID() {
        return Cluster_ID;
    }

    public void setCluster_ID(int cluster_ID) {
        Cluster_ID = cluster_ID;
    }

    public int getCommand() {
        return Command;
    }

    public void setCommand(int command) {
        Command = command;
    }

    public int getSendMode() {
        return SendMode;
    }

    public void setSendMode(int sendMode) {
        SendMode = sendMode;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int Level;
        private int TransitionTime;

        public int getLevel() {
            return Level;
        }

        public void setLevel(int level) {
            Level = level;
        }

        public int getTransitionTime() {
            return TransitionTime;
        }

        public void setTransitionTime(int transitionTime) {
            TransitionTime = transitionTime;
        }
    }
}
