/*
 * Carries the outcome of a Zigbee device lookup: a success flag and, when one is supplied, the
 * list of saved device beans.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.ZigbeeDeviceSaveBean;

import java.util.List;

public class ZigbeeDeviceInfoEvent {
    public List<ZigbeeDeviceSaveBean> zigbeeDeviceSaveBeans;
    public boolean isSuccess;

    public ZigbeeDeviceInfoEvent(List<ZigbeeDeviceSaveBean> zigbeeDeviceSaveBeans, boolean isSuccess) {
        this.zigbeeDeviceSaveBeans = zigbeeDeviceSaveBeans;
        this.isSuccess = isSuccess;
    }

    /**
     * The list field stays null with this constructor, so readers of getZigbeeDeviceSaveBeans must
     * handle null.
     */
    public ZigbeeDeviceInfoEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public List<ZigbeeDeviceSaveBean> getZigbeeDeviceSaveBeans() {
        return zigbeeDeviceSaveBeans;
    }
}
