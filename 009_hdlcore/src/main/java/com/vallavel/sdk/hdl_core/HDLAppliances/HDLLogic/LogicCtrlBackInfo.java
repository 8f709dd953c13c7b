/*
 * Holds the result handed back after a logic or scene control: the affected appliance record, a
 * remark string, and an area and scene number, each set and read through plain accessors with no
 * checks.
 */
package com.vallavel.sdk.hdl_core.HDLAppliances.HDLLogic;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;

public class LogicCtrlBackInfo {

    /**
     * The fields are package-private, so classes in this package can read or write them directly
     * without the accessors.
     */
    AppliancesInfo appliancesInfo;
    String remarks;
    int areaNum;
    int sceneNum;



    public AppliancesInfo getAppliancesInfo() {
        return appliancesInfo;
    }

    public void setAppliancesInfo(AppliancesInfo appliancesInfo) {
        this.appliancesInfo = appliancesInfo;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getAreaNum() {
        return areaNum;
    }

    public void setAreaNum(int areaNum) {
        this.areaNum = areaNum;
    }

    public int getSceneNum() {
        return sceneNum;
    }

    public void setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
    }

}
