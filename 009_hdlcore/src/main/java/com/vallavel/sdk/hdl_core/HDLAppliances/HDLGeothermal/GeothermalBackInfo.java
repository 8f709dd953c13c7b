/*
 * Decodes a floor-heating channel's raw feedback bytes, taken from an AppliancesInfo, into
 * separate integer fields that callers read through getters. The two-argument constructor takes
 * the feedback array and remarks from the appliance. It unpacks the fields only when the array has
 * at least ten bytes. Setters replace single values afterwards, and none of them re-reads
 * curState.
 */
package com.vallavel.sdk.hdl_core.HDLAppliances.HDLGeothermal;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;

public class GeothermalBackInfo {
    private AppliancesInfo appliancesInfo;

    private String remarks;

    //状态
    private int channelNum;
    private int isOn;
    private int gMode;
    private int gNormalTemp;
    private int gDayTemp;
    private int gNightTemp;
    private int gLeaveTemp;
    private int gAutoTemp;
    private int gCurrentTemp;

    /**
     * Raw feedback array as returned by the appliance; replacing it with setCurState does not
     * update any of the decoded int fields.
     */
    private byte[] curState;
    /**
     * Stored and returned unchanged; the constructor's decoding does not depend on it.
     */
    private boolean bCtrlFeedback;
    /**
     * Leaves every field at its default (null or 0) so the object can be filled through setters.
     */
    public GeothermalBackInfo() {

    }

    /**
     * mAppliancesInfo must be non-null, because getFeedbackState is called on it before any check.
     */
    public GeothermalBackInfo(AppliancesInfo mAppliancesInfo,boolean bCtrlFeedback) {
        this.bCtrlFeedback=bCtrlFeedback;
        this.appliancesInfo = mAppliancesInfo;
        this.curState = mAppliancesInfo.getFeedbackState();
        this.remarks = mAppliancesInfo.getRemarks();
        // With no feedback the remarks are still set but every decoded field stays 0.
        if (curState == null) return;
        // A shorter array is ignored entirely, so a nine-byte state decodes to all zeros.
        if (curState.length >= 10) {

            // Masking with 0xFF reads each byte as unsigned: 0xE2 gives 226 instead of -30.
            channelNum = curState[0]&0xFF;
            // Only the low four bits count: 0x11 gives 1 and 0x10 gives 0.
            isOn =  curState[1]&0x0F;
            // Byte 2 is skipped; the mode and the setpoints follow from byte 3 onward.
            gMode = curState[3]&0xFF;
            gNormalTemp =curState[4]&0xFF;
            gDayTemp = curState[5]&0xFF;
            gNightTemp = curState[6]&0xFF;
            gLeaveTemp =curState[7]&0xFF;
            gAutoTemp = curState[8]&0xFF;
            gCurrentTemp =curState[9]&0xFF;
        }
    }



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

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getIsOn() {
        return isOn;
    }

    public void setIsOn(int isOn) {
        this.isOn = isOn;
    }

    public int getgMode() {
        return gMode;
    }

    public void setgMode(int gMode) {
        this.gMode = gMode;
    }

    public int getgNormalTemp() {
        return gNormalTemp;
    }

    public void setgNormalTemp(int gNormalTemp) {
        this.gNormalTemp = gNormalTemp;
    }

    public int getgDayTemp() {
        return gDayTemp;
    }

    public void setgDayTemp(int gDayTemp) {
        this.gDayTemp = gDayTemp;
    }

    public int getgNightTemp() {
        return gNightTemp;
    }

    public void setgNightTemp(int gNightTemp) {
        this.gNightTemp = gNightTemp;
    }

    public int getgLeaveTemp() {
        return gLeaveTemp;
    }

    public void setgLeaveTemp(int gLeaveTemp) {
        this.gLeaveTemp = gLeaveTemp;
    }

    public byte[] getCurState() {
        return curState;
    }

    public void setCurState(byte[] curState) {
        this.curState = curState;
    }


    public int getgAutoTemp() {
        return gAutoTemp;
    }

    public void setgAutoTemp(int gAutoTemp) {
        this.gAutoTemp = gAutoTemp;
    }

    public int getgCurrentTemp() {
        return gCurrentTemp;
    }

    public void setgCurrentTemp(int gCurrentTemp) {
        this.gCurrentTemp = gCurrentTemp;
    }

    public boolean isbCtrlFeedback() {
        return bCtrlFeedback;
    }

    public void setbCtrlFeedback(boolean bCtrlFeedback) {
        this.bCtrlFeedback = bCtrlFeedback;
    }

}
