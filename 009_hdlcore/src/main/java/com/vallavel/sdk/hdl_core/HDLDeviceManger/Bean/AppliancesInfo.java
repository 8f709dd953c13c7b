/*
 * Serializable record of one appliance channel. It holds the channel's identity (big and little
 * type, subnet and device IDs, channel number and physical channel), the command codes used to
 * control it and query its state along with their reply codes, and its network port and IP. It
 * also stores the current state in three forms (object, byte array and int), the latest feedback
 * bytes, and an optional LogicMode. Nearly every member is a plain accessor. getDeviceKey builds
 * and caches a key from the type, address and channel fields, and toString prints every field
 * except deviceKey.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean;

import com.vallavel.sdk.hdl_core.HDLAppliances.HDLLogic.LogicMode;

import java.io.Serializable;
import java.util.Arrays;

public class AppliancesInfo implements Serializable {

    private String deviceName;
    private int bigType;
    private int littleType;
    private int ctrlCommand;
    private int ctrlBackCommand;
    private int stateCommand;
    private int stateBackCommand;
    private int channelNum;
    private int deviceSubnetID;
    private int deviceDeviceID;
    /**
     * Untyped state that is read back through getCurStateObject, so callers must cast it to
     * whatever type was stored.
     */
    private Object curState;
    private String remarks;
    private String parentRemarks;
    /**
     * The byte-array form of the state, kept apart from feedbackState and intCurState; setting one
     * form does not update the others.
     */
    private byte[] arrCurState;
    private int deviceType;
    private int port;
    private String ipAddress;
    /**
     * Because AppliancesInfo is Serializable, a non-null logicMode is serialized with it, which
     * works only because LogicMode is Serializable too.
     */
    private LogicMode logicMode;
    private int physicsChannelNum;

    //反馈的状态数据
    private byte[] feedbackState;

    //当前状态（整型）
    private int intCurState;

    //Device key
    private String deviceKey;

    public int getIntCurState() {
        return intCurState;
    }

    public void setIntCurState(int intCurState) {
        this.intCurState = intCurState;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * The getter name does not match setIpAddress, so bean tools that pair get and set methods by
     * name will not treat ipAddress as one property.
     */
    public String getIpAddressDevice() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getPhysicsChannelNum() {
        return physicsChannelNum;
    }

    public void setPhysicsChannelNum(int physicsChannelNum) {
        this.physicsChannelNum = physicsChannelNum;
    }

    public byte[] getArrCurState() {
        return arrCurState;
    }

    /**
     * The array is stored by reference, so later writes by the caller into the same array show
     * through this object.
     */
    public void setArrCurState(byte[] arrCurState) {
        this.arrCurState = arrCurState;
    }


    public String getParentRemarks() {
        return parentRemarks;
    }

    public void setParentRemarks(String parentRemarks) {
        this.parentRemarks = parentRemarks;
    }

    public Object getCurStateObject() {
        return curState;
    }

    public void setCurState(Object curState) {
        this.curState = curState;
    }

    public int getDeviceSubnetID() {
        return deviceSubnetID;
    }

    public void setDeviceSubnetID(int deviceSubnetID) {
        this.deviceSubnetID = deviceSubnetID;
    }

    public int getDeviceDeviceID() {
        return deviceDeviceID;
    }

    public void setDeviceDeviceID(int deviceDeviceID) {
        this.deviceDeviceID = deviceDeviceID;
    }

    public int getLittleType() {
        return littleType;
    }

    public void setLittleType(int littleType) {
        this.littleType = littleType;
    }

    public int getBigType() {
        return bigType;
    }

    public void setBigType(int bigType) {
        this.bigType = bigType;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getCtrlCommand() {
        return ctrlCommand;
    }

    public void setCtrlCommand(int ctrlCommand) {
        this.ctrlCommand = ctrlCommand;
    }

    public int getCtrlBackCommand() {
        return ctrlBackCommand;
    }

    public void setCtrlBackCommand(int ctrlBackCommand) {
        this.ctrlBackCommand = ctrlBackCommand;
    }

    public int getStateCommand() {
        return stateCommand;
    }

    public void setStateCommand(int stateCommand) {
        this.stateCommand = stateCommand;
    }

    public int getStateBackCommand() {
        return stateBackCommand;
    }

    public void setStateBackCommand(int stateBackCommand) {
        this.stateBackCommand = stateBackCommand;
    }

    public LogicMode getLogicMode() {
        return logicMode;
    }

    public void setLogicMode(LogicMode logicMode) {
        this.logicMode = logicMode;
    }

    public byte[] getFeedbackState() {
        return feedbackState;
    }

    public void setFeedbackState(byte[] feedbackState) {
        this.feedbackState = feedbackState;
    }

    /**
     * On the first call with no key set, builds "K" followed by bigType, littleType,
     * deviceSubnetID, deviceDeviceID and channelNum joined by "-". For example, types 1 and 2 at
     * subnet 1, device 10, channel 3 give K1-2-1-10-3. The key is cached, so changing those fields
     * later leaves it unchanged, while setDeviceKey(null) makes the next call build it again.
     */
    public String getDeviceKey() {
        if (deviceKey==null){
            deviceKey="K"+bigType+"-"+littleType+"-"+deviceSubnetID+"-"+deviceDeviceID+"-"+channelNum;
        }
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    /**
     * The arrays go through Arrays.toString so their contents are printed rather than the array
     * identity; deviceKey is not included in the output.
     */
    @Override
    public String toString() {
        return "AppliancesInfo{" +
                "deviceName='" + deviceName + '\'' +
                ", bigType=" + bigType +
                ", littleType=" + littleType +
                ", ctrlCommand=" + ctrlCommand +
                ", ctrlBackCommand=" + ctrlBackCommand +
                ", stateCommand=" + stateCommand +
                ", stateBackCommand=" + stateBackCommand +
                ", channelNum=" + channelNum +
                ", deviceSubnetID=" + deviceSubnetID +
                ", deviceDeviceID=" + deviceDeviceID +
                ", curState=" + curState +
                ", remarks='" + remarks + '\'' +
                ", parentRemarks='" + parentRemarks + '\'' +
                ", arrCurState=" + Arrays.toString(arrCurState) +
                ", deviceType=" + deviceType +
                ", port=" + port +
                ", ipAddress='" + ipAddress + '\'' +
                ", logicMode=" + logicMode +
                ", physicsChannelNum=" + physicsChannelNum +
                ", feedbackState=" + Arrays.toString(feedbackState) +
                ", intCurState=" + intCurState +
                '}';
    }
}
