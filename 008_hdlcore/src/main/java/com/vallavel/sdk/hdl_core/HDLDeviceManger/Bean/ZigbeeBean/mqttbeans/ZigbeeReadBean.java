/*
 * Holds a read request for a device with the same address, Epoint, Cluster_ID, Command and
 * SendMode fields as the control beans. Its nested DataBean holds a list naming the attribute ids
 * to read. Each AttriButeBean carries just one integer id, so a request for several attributes
 * needs one bean per id in the list. Nothing is validated when values are set.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.mqttbeans;

import java.util.List;

public class ZigbeeReadBean {

    private String DeviceAddr;
    private int Epoint;
    private int Cluster_ID;
    private int Command;
    private int SendMode;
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
        /**
         * The list is null until set, and it is stored and returned by reference rather than
         * copied. Adding to the list returned by getAttriBute therefore changes this bean. An
         * empty list is kept as given.
         */
        private List<AttriButeBean> AttriBute;

        public List<AttriButeBean> getAttriBute() {
            return AttriBute;
        }

        public void setAttriBute(List<AttriButeBean> AttriBute) {
            this.AttriBute = AttriBute;
        }

        public static class AttriButeBean {
            private int AttriButeId;

            public int getAttriButeId() {
                return AttriButeId;
            }

            public void setAttriButeId(int AttriButeId) {
                this.AttriButeId = AttriButeId;
            }
        }
    }
}
