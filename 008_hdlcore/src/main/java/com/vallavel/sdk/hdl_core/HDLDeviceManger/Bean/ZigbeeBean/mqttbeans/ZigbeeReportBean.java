/*
 * Holds one report from a device: a Time, a Device_ID, the address and Epoint, a Data_ID, and a
 * nested DataBean that pairs a CluterID with a list of attribute entries. Each AttriButeBean keeps
 * an attribute id together with its data type, data length, an integer value and a hex string
 * form. Fields are only stored and returned. Any parsing of a report, or matching it to a device,
 * happens in the code that reads these getters.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.mqttbeans;

import java.util.List;

public class ZigbeeReportBean {

    private int Time;
    private int Device_ID;
    private String DeviceAddr;
    private int Epoint;
    private int Data_ID;
    private DataBean Data;

    public int getTime() {
        return Time;
    }

    public void setTime(int Time) {
        this.Time = Time;
    }

    public int getDevice_ID() {
        return Device_ID;
    }

    public void setDevice_ID(int Device_ID) {
        this.Device_ID = Device_ID;
    }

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

    public int getData_ID() {
        return Data_ID;
    }

    public void setData_ID(int Data_ID) {
        this.Data_ID = Data_ID;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        private int CluterID;
        /**
         * NumAttr is stored on its own, and nothing here keeps it equal to the size of the
         * AttriBute list. Code walking the entries should iterate the list rather than trust the
         * count.
         */
        private int NumAttr;
        /**
         * This list is null until set, and it is returned by reference rather than copied.
         */
        private List<AttriButeBean> AttriBute;

        public int getCluterID() {
            return CluterID;
        }

        public void setCluterID(int CluterID) {
            this.CluterID = CluterID;
        }

        public int getNumAttr() {
            return NumAttr;
        }

        public void setNumAttr(int NumAttr) {
            this.NumAttr = NumAttr;
        }

        public List<AttriButeBean> getAttriBute() {
            return AttriBute;
        }

        public void setAttriBute(List<AttriButeBean> AttriBute) {
            this.AttriBute = AttriBute;
        }

        public static class AttriButeBean {
            private int AttriButeDataType;
            private int AttriButeDataLength;
            private int AttriButeId;
            /**
             * AttriButeData and AttriButeDataHex are independent fields, and setting one never
             * updates the other. A reader that needs both must have both filled in.
             */
            private int AttriButeData;
            private String AttriButeDataHex;

            public int getAttriButeDataType() {
                return AttriButeDataType;
            }

            public void setAttriButeDataType(int AttriButeDataType) {
                this.AttriButeDataType = AttriButeDataType;
            }

            public int getAttriButeDataLength() {
                return AttriButeDataLength;
            }

            public void setAttriButeDataLength(int AttriButeDataLength) {
                this.AttriButeDataLength = AttriButeDataLength;
            }

            public int getAttriButeId() {
                return AttriButeId;
            }

            public void setAttriButeId(int AttriButeId) {
                this.AttriButeId = AttriButeId;
            }

            public int getAttriButeData() {
                return AttriButeData;
            }

            public void setAttriButeData(int AttriButeData) {
                this.AttriButeData = AttriButeData;
            }

            public String getAttriButeDataHex() {
                return AttriButeDataHex;
            }

            public void setAttriButeDataHex(String AttriButeDataHex) {
                this.AttriButeDataHex = AttriButeDataHex;
            }
        }
    }
}
