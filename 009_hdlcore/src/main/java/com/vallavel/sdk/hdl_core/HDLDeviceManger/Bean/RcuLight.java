/*
 * Light channel entry holding a physical channel number, current state and little type, each a
 * package-private int that is 0 until set. Its channel field parallels physicsChannelNum in
 * AppliancesInfo.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean;

public class RcuLight {

    int physicsChanelNum;
    int curState;
    int littleType;

    public int getLittleType() {
        return littleType;
    }

    public void setLittleType(int littleType) {
        this.littleType = littleType;
    }

    public int getPhysicsChanelNum() {
        return physicsChanelNum;
    }

    public void setPhysicsChanelNum(int physicsChanelNum) {
        this.physicsChanelNum = physicsChanelNum;
    }

    public int getCurState() {
        return curState;
    }

    public void setCurState(int curState) {
        this.curState = curState;
    }
}
