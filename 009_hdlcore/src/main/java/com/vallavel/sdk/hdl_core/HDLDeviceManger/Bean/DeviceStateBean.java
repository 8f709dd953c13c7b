/*
 * Plain state snapshot of one device channel: type codes, subnet and device IDs, channel number,
 * device type, and the current state both as an int and as a byte array. Unlike AppliancesInfo it
 * is not Serializable, keeps curState as a primitive int instead of an Object, and has no command,
 * network or remark fields.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean;

public class DeviceStateBean {

    private int bigType;
    private int littleType;
    private int channelNum;
    private int curState;
    private byte[] arrCurState;
    private int deviceType;
    private int deviceSubnetID;
    private int deviceDeviceID;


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

    public int getBigType() {
        return bigType;
    }

    public void setBigType(int bigType) {
        this.bigType = bigType;
    }

    public int getLittleType() {
        return littleType;
    }

    public void setLittleType(int littleType) {
        this.littleType = littleType;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getCurState() {
        return curState;
    }

    public void setCurState(int curState) {
        this.curState = curState;
    }

    public byte[] getArrCurState() {
        return arrCurState;
    }

    /**
     * Kept by reference with no copy, so the caller and this bean share the same array.
     */
    public void setArrCurState(byte[] arrCurState) {
        this.arrCurState = arrCurState;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

}
