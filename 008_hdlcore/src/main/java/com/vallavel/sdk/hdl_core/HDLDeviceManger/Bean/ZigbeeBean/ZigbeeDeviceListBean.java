/*
 * Models a device record as a three-level tree: an outer record holding header numbers and one
 * Data payload, then the payload's device numbers, names and three lists, then the list entries
 * for in clusters, out clusters and attribute status. Each level is a mutable holder with plain
 * getters and setters and no checks. The nested types are inner classes, not static ones, so each
 * instance is tied to an instance of its enclosing class. Every level implements Serializable, so
 * a whole record can be written as one object graph.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable lets a record, with its Data and list entries, be written as one graph, since every
 * object it reaches must also be Serializable, and Data and the three entry classes all are.
 */
public class ZigbeeDeviceListBean implements Serializable {

    /**
     * Time, Device_ID, Epoint and Data_ID are plain ints that default to 0, so an unset value
     * cannot be told apart from a real 0.
     */
    private int Time;
    private int Device_ID;
    private String DeviceAddr;
    private int Epoint;
    private int Data_ID;
    /**
     * The field and its type share the name Data, and Java tells them apart by context. The
     * reference stays null until setData runs, so getData can return null.
     */
    private Data Data;

    public int getTime() {
        return Time;
    }

    public void setTime(int time) {
        Time = time;
    }

    public int getDevice_ID() {
        return Device_ID;
    }

    public void setDevice_ID(int device_ID) {
        Device_ID = device_ID;
    }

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

    public int getData_ID() {
        return Data_ID;
    }

    public void setData_ID(int data_ID) {
        Data_ID = data_ID;
    }

    /**
     * Returns the stored reference itself, so changes made through it alter this record's payload.
     */
    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        Data = data;
    }

    /**
     * Because Data is an inner class, a Data can only be made from an existing record, as in
     * record.new Data(). It keeps a hidden reference to that record, so serializing a Data also
     * writes out the enclosing record.
     */
    public class Data implements Serializable {
        /**
         * Every int field here defaults to 0 and cannot signal absence, unlike the String fields,
         * which are null until set.
         */
        private int TotalNum;
        private int DeviceNum;
        private int JoinTime;
        private int ZigbeeType;
        private int NwkAddr;
        private int DeviceType;
        private int Profile;
        private String MacName;
        private String DeviceName;
        /**
         * Kept as a raw int rather than a boolean, so any value, including negatives, passes
         * through unchanged.
         */
        private int isOline;
        /**
         * The three lists are held by reference with no copying. Their getters return null if the
         * setters never ran, so iteration needs a null check.
         */
        private List<InClusterList> InClusterList;
        private List<OutClusterList> OutClusterList;
        private List<AttributeStatus> AttributeStatus;
        private int ImgVersion;
        private int ImgTypeId;
        private int HwVersion;
        private int DriveCode;
        private String GwId;
        private int ClusterBindZbSuccess;
        private int IsGetAllDefaultBind;
        private String ManufacturerName;
        private String ModelIdentifier;
        private String ProductCode;
        private int FunctionType;

        public int getTotalNum() {
            return TotalNum;
        }

        public void setTotalNum(int totalNum) {
            TotalNum = totalNum;
        }

        public int getDeviceNum() {
            return DeviceNum;
        }

        public void setDeviceNum(int deviceNum) {
            DeviceNum = deviceNum;
        }

        public int getJoinTime() {
            return JoinTime;
        }

        public void setJoinTime(int joinTime) {
            JoinTime = joinTime;
        }

        public int getZigbeeType() {
            return ZigbeeType;
        }

        public void setZigbeeType(int zigbeeType) {
            ZigbeeType = zigbeeType;
        }

        public int getNwkAddr() {
            return NwkAddr;
        }

        public void setNwkAddr(int nwkAddr) {
            NwkAddr = nwkAddr;
        }

        public int getDeviceType() {
            return DeviceType;
        }

        public void setDeviceType(int deviceType) {
            DeviceType = deviceType;
        }

        public int getProfile() {
            return Profile;
        }

        public void setProfile(int profile) {
            Profile = profile;
        }

        public String getMacName() {
            return MacName;
        }

        public void setMacName(String macName) {
            MacName = macName;
        }

        public String getDeviceName() {
            return DeviceName;
        }

        public void setDeviceName(String deviceName) {
            DeviceName = deviceName;
        }

        public int getIsOline() {
            return isOline;
        }

        public void setIsOline(int isOline) {
            this.isOline = isOline;
        }

        /**
         * Returns the live list, so adding or removing entries through it changes this Data.
         */
        public List<InClusterList> getInClusterList() {
            return InClusterList;
        }

        /**
         * Stores the caller's list as given, so later changes the caller makes to that list show
         * up here.
         */
        public void setInClusterList(List<InClusterList> inClusterList) {
            InClusterList = inClusterList;
        }

        public List<OutClusterList> getOutClusterList() {
            return OutClusterList;
        }

        public void setOutClusterList(List<OutClusterList> outClusterList) {
            OutClusterList = outClusterList;
        }

        /**
         * Same sharing as the other lists: the returned list is the stored one, not a copy.
         */
        public List<AttributeStatus> getAttributeStatus() {
            return AttributeStatus;
        }

        public void setAttributeStatus(List<AttributeStatus> attributeStatus) {
            AttributeStatus = attributeStatus;
        }

        public int getImgVersion() {
            return ImgVersion;
        }

        public void setImgVersion(int imgVersion) {
            ImgVersion = imgVersion;
        }

        public int getImgTypeId() {
            return ImgTypeId;
        }

        public void setImgTypeId(int imgTypeId) {
            ImgTypeId = imgTypeId;
        }

        public int getHwVersion() {
            return HwVersion;
        }

        public void setHwVersion(int hwVersion) {
            HwVersion = hwVersion;
        }

        public int getDriveCode() {
            return DriveCode;
        }

        public void setDriveCode(int driveCode) {
            DriveCode = driveCode;
        }

        public String getGwId() {
            return GwId;
        }

        public void setGwId(String gwId) {
            GwId = gwId;
        }

        public int getClusterBindZbSuccess() {
            return ClusterBindZbSuccess;
        }

        public void setClusterBindZbSuccess(int clusterBindZbSuccess) {
            ClusterBindZbSuccess = clusterBindZbSuccess;
        }

        public int getIsGetAllDefaultBind() {
            return IsGetAllDefaultBind;
        }

        public void setIsGetAllDefaultBind(int isGetAllDefaultBind) {
            IsGetAllDefaultBind = isGetAllDefaultBind;
        }

        public String getManufacturerName() {
            return ManufacturerName;
        }

        public void setManufacturerName(String manufacturerName) {
            ManufacturerName = manufacturerName;
        }

        public String getModelIdentifier() {
            return ModelIdentifier;
        }

        public void setModelIdentifier(String modelIdentifier) {
            ModelIdentifier = modelIdentifier;
        }

        public String getProductCode() {
            return ProductCode;
        }

        public void setProductCode(String productCode) {
            ProductCode = productCode;
        }

        public int getFunctionType() {
            return FunctionType;
        }

        public void setFunctionType(int functionType) {
            FunctionType = functionType;
        }

        /**
         * Each entry wraps a single int cluster value. As an inner class of Data, an entry needs a
         * Data instance to be created, as in data.new InClusterList().
         */
        public class InClusterList implements Serializable {

            private int InCluster;

            public int getInCluster() {
                return InCluster;
            }

            public void setInCluster(int inCluster) {
                InCluster = inCluster;
            }
        }

        /**
         * The one int field shares the class's name, and the accessors are named for that field,
         * so the property reads as outClusterList. Like the other entries, this is an inner class
         * and needs a Data instance to be created.
         */
        public class OutClusterList implements Serializable {

            private int OutClusterList;

            public int getOutClusterList() {
                return OutClusterList;
            }

            public void setOutClusterList(int outClusterList) {
                OutClusterList = outClusterList;
            }
        }

        /**
         * One attribute record per entry: cluster id, attribute id, attribute data and report
         * time. All four are plain ints stored without any range check and default to 0.
         */
        public class AttributeStatus implements Serializable {

            private int ClusterId;
            private int AttributeId;
            private int AttributeData;
            private int ReportTime;

            public int getClusterId() {
                return ClusterId;
            }

            public void setClusterId(int clusterId) {
                ClusterId = clusterId;
            }

            public int getAttributeId() {
                return AttributeId;
            }

            public void setAttributeId(int attributeId) {
                AttributeId = attributeId;
            }

            public int getAttributeData() {
                return AttributeData;
            }

            public void setAttributeData(int attributeData) {
                AttributeData = attributeData;
            }

            public int getReportTime() {
                return ReportTime;
            }

            public void setReportTime(int reportTime) {
                ReportTime = reportTime;
            }
        }
    }
}
