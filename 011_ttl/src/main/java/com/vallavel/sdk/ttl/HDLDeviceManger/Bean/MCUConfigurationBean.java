/*
 * Plain holder for the MCU's serial configuration, filled one field at a time through the setters.
 * Any int is kept without a range check, and a field that was never set reads as 0.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.Bean;

/**
 * MCU当前配置：<协议类型> <波特率> <起始位> <数据位> <校验位> <停止位>，各为 1 字节的代码
 */
public class MCUConfigurationBean {
    int mcuAgreementType;
    /**
     * Holds a code, not a rate: the configuration test expects 3 here.
     */
    int mcuBaudrate;
    int mcuStartBit;
    int mcuDataBit;
    int mcuCheckBit;
    int mcuStopBit;

    public int getMcuAgreementType() {
        return mcuAgreementType;
    }

    public void setMcuAgreementType(int mcuAgreementType) {
        this.mcuAgreementType = mcuAgreementType;
    }

    public int getMcuBaudrate() {
        return mcuBaudrate;
    }

    public void setMcuBaudrate(int mcuBaudrate) {
        this.mcuBaudrate = mcuBaudrate;
    }

    public int getMcuStartBit() {
        return mcuStartBit;
    }

    public void setMcuStartBit(int mcuStartBit) {
        this.mcuStartBit = mcuStartBit;
    }

    public int getMcuDataBit() {
        return mcuDataBit;
    }

    public void setMcuDataBit(int mcuDataBit) {
        this.mcuDataBit = mcuDataBit;
    }

    public int getMcuCheckBit() {
        return mcuCheckBit;
    }

    public void setMcuCheckBit(int mcuCheckBit) {
        this.mcuCheckBit = mcuCheckBit;
    }

    public int getMcuStopBit() {
        return mcuStopBit;
    }

    public void setMcuStopBit(int mcuStopBit) {
        this.mcuStopBit = mcuStopBit;
    }
}
