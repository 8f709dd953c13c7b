/*
 * Pairs one appliance record with a callback flag. The boolean field named isCallBack gets the
 * bean accessors isCallBack and setCallBack.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean;

public class ListRemarks {
    //回调返回状态
    boolean isCallBack;
    //返回设备详细信息
    AppliancesInfo appliancesInfo ;

    public boolean isCallBack() {
        return isCallBack;
    }

    public void setCallBack(boolean callBack) {
        isCallBack = callBack;
    }

    public AppliancesInfo getAppliancesInfo() {
        return appliancesInfo;
    }

    public void setAppliancesInfo(AppliancesInfo appliancesInfo) {
        this.appliancesInfo = appliancesInfo;
    }



}
