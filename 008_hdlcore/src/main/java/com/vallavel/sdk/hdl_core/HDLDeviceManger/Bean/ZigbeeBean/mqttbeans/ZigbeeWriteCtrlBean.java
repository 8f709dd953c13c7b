/*
 * Holds a write request for one attribute of a device: address, Epoint, Cluster_ID and Command.
 * Its nested Data gives Undivided, the attribute id, the attribute's data type and the integer
 * data to write. Unlike the other device control beans, it has no SendMode field. Every value is a
 * plain int or string that is stored and returned unchanged.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.mqttbeans;

public class ZigbeeWriteCtrlBean {

    private String DeviceAddr;
    private int Epoint;
    private int Cluster_ID;
    private int Command;
    /**
     * This field is null until setData is called, so getData().getAttributeId() throws a
     * NullPointerException before then.
     */
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int Undivided;
        private int AttributeId;
        private int AttributeDataType;
        /**
         * Only one int is held per write, so writing several attributes needs one bean for each.
         */
        private int AttributeData;

        public int getUndivided() {
            return Undivided;
        }

        public void setUndivided(int undivided) {
            Undivided = undivided;
        }

        public int getAttributeId() {
            return AttributeId;
        }

        public void setAttributeId(int attributeId) {
            AttributeId = attributeId;
        }

        public int getAttributeDataType() {
            return AttributeDataType;
        }

        public void setAttributeDataType(int attributeDataType) {
            AttributeDataType = attributeDataType;
        }

        public int getAttributeData() {
            return AttributeData;
        }

        public void setAttributeData(int attributeData) {
            AttributeData = attributeData;
        }
    }
}
