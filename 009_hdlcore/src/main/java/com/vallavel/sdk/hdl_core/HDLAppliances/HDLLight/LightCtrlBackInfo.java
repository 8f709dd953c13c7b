/*
 * Holds a dimmer channel's control feedback: the appliance, the channel and physical channel
 * numbers, the brightness, the channel totals and two remarks. The class only stores and returns
 * these values and does no parsing.
 */
package com.vallavel.sdk.hdl_core.HDLAppliances.HDLLight;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;

import java.io.Serializable;

/**
 * Serializing succeeds only if appliancesInfo is null or of a serializable class, since that field
 * is not transient.
 */
public class LightCtrlBackInfo implements Serializable {

    /**
     * The fields are package-private, so classes in this package can assign them directly without
     * the setters.
     */
    AppliancesInfo appliancesInfo;
    //通道号
    int channelNum;
    //当前亮度
    int brightness;
    //调光通道总数
    int channelCount;
    //调光模块支持的物理通道总数
    int deviceChannelCount;
    //调光模块调光通道号
    int physicsChannelNum;

    //通道备注
    String remarks;

    //调光面板上的总备注
    String parentRemarks;

    public String getParentRemarks() {
        return parentRemarks;
    }

    public void setParentRemarks(String parentRemarks) {
        this.parentRemarks = parentRemarks;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public AppliancesInfo getAppliancesInfo() {
        return appliancesInfo;
    }

    public void setAppliancesInfo(AppliancesInfo appliancesInfo) {
        this.appliancesInfo = appliancesInfo;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getDeviceChannelCount() {
        return deviceChannelCount;
    }

    public void setDeviceChannelCount(int deviceChannelCount) {
        this.deviceChannelCount = deviceChannelCount;
    }

    public int getPhysicsChannelNum() {
        return physicsChannelNum;
    }

    public void setPhysicsChannelNum(int physicsChannelNum) {
        this.physicsChannelNum = physicsChannelNum;
    }

    /**
     * Only channelNum, brightness, remarks and parentRemarks appear in the output; the appliance,
     * both channel counts and the physical channel number are left out.
     */
    @Override
    public String toString() {
        return "LightCtrlBackInfo{" +
                ", channelNum=" + channelNum +
                ", brightness=" + brightness +
                ", remarks='" + remarks + '\'' +
                ", parentRemarks='" + parentRemarks + '\'' +
                '}';
    }
}
