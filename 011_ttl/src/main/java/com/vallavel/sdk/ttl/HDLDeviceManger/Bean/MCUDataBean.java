/*
 * Carries one MCU reply to HDLDeviceManager.HandleMCUData: the MCU command and the frame's data
 * without its header or checksum. The configuration stays null unless it is set.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.Bean;

/**
 * MCU串口回复：命令码与数据；读取配置的回复另带解析后的配置
 */
public class MCUDataBean {
    public int command;
    public byte[] receiveBytes;
    MCUConfigurationBean mcuConfigurationBean;

    public MCUConfigurationBean getMCUConfigurationBean() {
        return mcuConfigurationBean;
    }

    public void setMCUConfigurationBean(MCUConfigurationBean mcuConfigurationBean) {
        this.mcuConfigurationBean = mcuConfigurationBean;
    }
}
