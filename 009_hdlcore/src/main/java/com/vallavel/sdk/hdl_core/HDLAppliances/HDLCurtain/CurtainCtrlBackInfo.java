/*
 * Plain serializable holder for one curtain control feedback: the appliance it belongs to, the
 * curtain number, the reported state and the channel and panel remarks. It has only getters and
 * setters, with no checks or logic.
 */
package com.vallavel.sdk.hdl_core.HDLAppliances.HDLCurtain;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;

import java.io.Serializable;

/**
 * 窗帘控制反馈：state 为百分比（0-100），或 -1 开、-2 关、-3 停
 */
public class CurtainCtrlBackInfo implements Serializable {

    /**
     * No constructor sets this, so it stays null until setAppliancesInfo is called. Because the
     * class is Serializable, AppliancesInfo must also be serializable when this object is
     * serialized.
     */
    AppliancesInfo appliancesInfo;

    //窗帘号
    int num;

    //当前状态
    int state;

    //通道备注
    String remarks;

    //面板上的总备注
    String parentRemarks;

    public AppliancesInfo getAppliancesInfo() {
        return appliancesInfo;
    }

    public void setAppliancesInfo(AppliancesInfo appliancesInfo) {
        this.appliancesInfo = appliancesInfo;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getParentRemarks() {
        return parentRemarks;
    }

    public void setParentRemarks(String parentRemarks) {
        this.parentRemarks = parentRemarks;
    }
}
