/*
 * Curtain channel entry holding a channel number, current state and little type, each a
 * package-private int that is 0 until set. RcuLight has the same shape but keeps a physical
 * channel number instead.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean;

public class RcuCurtain {
    int chanelNum;
    int curState;
    int littleType;

    public int getChanelNum() {
        return chanelNum;
    }

    public void setChanelNum(int chanelNum) {
        this.chanelNum = chanelNum;
    }

    public int getCurState() {
        return curState;
    }

    public void setCurState(int curState) {
        this.curState = curState;
    }

    public int getLittleType() {
        return littleType;
    }

    public void setLittleType(int littleType) {
        this.littleType = littleType;
    }

}
