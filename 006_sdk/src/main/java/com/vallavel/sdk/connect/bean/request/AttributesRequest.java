/*
 * Serializable bean naming one target by bus, device and channel index, plus a map of string
 * attributes, all set through setters only.
 */
package com.vallavel.sdk.connect.bean.request;

import java.io.Serializable;
import java.util.Map;

/**
 * SID 上传的属性项，由调用方填写；字段取自 ListSidRequest 注释中的例子
 */
public class AttributesRequest implements Serializable {

    private int bus_index;
    private int device_index;
    private int channel_index;
    /**
     * The map is kept as given rather than copied, so later changes to the caller's map show up
     * here.
     */
    private Map<String, String> attributes;

    public void setBus_index(int bus_index) {
        this.bus_index = bus_index;
    }

    public void setDevice_index(int device_index) {
        this.device_index = device_index;
    }

    public void setChannel_index(int channel_index) {
        this.channel_index = channel_index;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }
}
