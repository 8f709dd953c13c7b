/*
 * Keeps one scene's id, name and open flag together with a device id, subnet id and IP address,
 * plus a reference to a ZigbeeSceneListBean. It is a flat mutable holder: each field is set and
 * read through its own accessor, with no checks or copying.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean;

public class ZigbeeSceneSaveBean {
    private int ScenesId;
    private String ScenesName;
    private int IsOpen;
    /**
     * These int ids default to 0 until set, so an unset deviceid or subnetId reads the same as a
     * real 0.
     */
    private int deviceid;
    private int       subnetId;
    private String IpAddr;
    /**
     * Holds the ZigbeeSceneListBean by reference, so changes made to that object elsewhere are
     * visible through this holder.
     */
    private ZigbeeSceneListBean zigbeeSceneListBean;

    public ZigbeeSceneListBean getZigbeeSceneListBean() {
        return zigbeeSceneListBean;
    }

    public void setZigbeeSceneListBean(ZigbeeSceneListBean zigbeeSceneListBean) {
        this.zigbeeSceneListBean = zigbeeSceneListBean;
    }

    public int getScenesId() {
        return ScenesId;
    }

    public void setScenesId(int scenesId) {
        ScenesId = scenesId;
    }

    public String getScenesName() {
        return ScenesName;
    }

    public void setScenesName(String scenesName) {
        ScenesName = scenesName;
    }

    public int getIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(int isOpen) {
        IsOpen = isOpen;
    }


    public int getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(int deviceid) {
        this.deviceid = deviceid;
    }

    public int getSubnetId() {
        return subnetId;
    }

    public void setSubnetId(int subnetId) {
        this.subnetId = subnetId;
    }

    public String getIpAddr() {
        return IpAddr;
    }

    public void setIpAddr(String ipAddr) {
        IpAddr = ipAddr;
    }
}
