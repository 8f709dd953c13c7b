package com.vallavel.sdk.link.model.device.bean;

import java.io.Serializable;

/**
 * One state of a function as a key and a value.
 * Field names are the JSON names on the wire, taken from this module's neighbours
 * (DeviceStatusChangeInfo, SceneFunctionsInfo, MusicPlayListInfo, SceneRequest).
 */
public class DeviceStatusInfo implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
