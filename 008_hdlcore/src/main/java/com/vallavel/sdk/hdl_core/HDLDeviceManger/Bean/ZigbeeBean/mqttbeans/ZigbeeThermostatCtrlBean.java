/*
 * Holds a thermostat control message with the same address, Epoint, Cluster_ID, Command and
 * SendMode fields as the other control beans. Its nested Data carries a Mode and an Amount. Values
 * are stored as given with no checks.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.mqttbeans;

public class ZigbeeThermostatCtrlBean {

    private String DeviceAddr;
    private int Epoint;
    private int Cluster_ID;
    private int Command;
    private int SendMode;
    /**
     * This field shares the name Data with the nested class, and Java tells them apart by context.
     * In a type position, such as the getter's return type, Data means the class. In the setter,
     * Data = data assigns the field.
     */
    private Data Data;

    public String getDeviceAddr() {
        return DeviceAddr;
    }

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
        return Data;
    }

    public void setData(Data data) {
        Data = data;
    }

    public static class Data {
        private int Mode;
        private int Amount;

        public int getMode() {
            return Mode;
        }

        public void setMode(int mode) {
            Mode = mode;
        }

        public int getAmount() {
            return Amount;
        }

        public void setAmount(int amount) {
            Amount = amount;
        }
    }
}
