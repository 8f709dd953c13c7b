/*
 * Gathers a device's identifying values (id, address, endpoint number, names) with a gateway id,
 * IP address, mark, subnet number and a list of in-cluster entries into one flat mutable holder.
 * Values are stored as given, with no validation or copying.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean;

import java.util.List;

public class ZigbeeDeviceSaveBean {
    private int Device_ID;
    private String DeviceAddr;
    private int Epoint;
    private String MacName;
    private String DeviceName;
    private String ipAddress;
    private String gatewayId;
    private int deviceMark;
    /**
     * Reuses ZigbeeDeviceListBean.Data.InClusterList, which is an inner class, so each element
     * must be built from an existing Data instance. The list is stored and returned by reference.
     */
    private List<ZigbeeDeviceListBean.Data.InClusterList> InClusterList;
    /**
     * This field is package-private rather than private, so classes in this package can read and
     * write it directly as well as through getmSubnetID and setmSubnetID.
     */
    int mSubnetID;


    public int getDeviceMark() {
        return deviceMark;
    }

    public void setDeviceMark(int deviceMark) {
        this.deviceMark = deviceMark;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public List<ZigbeeDeviceListBean.Data.InClusterList> getInClusterList() {
        return InClusterList;
    }

    public void setInClusterList(List<ZigbeeDeviceListBean.Data.InClusterList> inClusterList) {
        InClusterList = inClusterList;
    }



    public int getmSubnetID() {
        return mSubnetID;
    }

    public void setmSubnetID(int mSubnetID) {
        this.mSubnetID = mSubnetID;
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

    /**
     * A static nested type holding the same single int as ZigbeeDeviceListBean.Data.InClusterList,
     * but a distinct type. It needs no outer instance, and the InClusterList field above does not
     * accept it.
     */
    public static class inClusterList {

        private int InCluster;

        public int getInCluster() {
            return InCluster;
        }

        public void setInCluster(int inCluster) {
            InCluster = inCluster;
        }
    }
}
