/*
 * Serializable batch of appliance records, together with the subnet and device ID of their source,
 * an extra byte array and a remark. The list and the array are stored and returned exactly as
 * given, with no copying or null checks.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean;

import java.io.Serializable;
import java.util.List;

public class DevicesData implements Serializable{

    /**
     * The field type is just List, so serialization succeeds only if the list object assigned here
     * is itself serializable.
     */
    List<AppliancesInfo> appliancesInfoList;

    int sourceSubnetID;
    int sourceDeviceID;

    byte[] addByte;
    String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<AppliancesInfo> getAppliancesInfoList() {
        return appliancesInfoList;
    }

    public void setAppliancesInfoList(List<AppliancesInfo> appliancesInfoList) {
        this.appliancesInfoList = appliancesInfoList;
    }

    public int getSourceSubnetID() {
        return sourceSubnetID;
    }

    public void setSourceSubnetID(int sourceSubnetID) {
        this.sourceSubnetID = sourceSubnetID;
    }

    public int getSourceDeviceID() {
        return sourceDeviceID;
    }

    public void setSourceDeviceID(int sourceDeviceID) {
        this.sourceDeviceID = sourceDeviceID;
    }

    public byte[] getAddByte() {
        return addByte;
    }

    public void setAddByte(byte[] addByte) {
        this.addByte = addByte;
    }

}
