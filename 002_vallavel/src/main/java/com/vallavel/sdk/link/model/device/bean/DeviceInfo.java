package com.vallavel.sdk.link.model.device.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A function of the gateway (function list, status read): sid, name, spk and its states.
 * Field names are the JSON names on the wire, taken from this module's neighbours
 * (DeviceStatusChangeInfo, SceneFunctionsInfo, MusicPlayListInfo, SceneRequest).
 */
public class DeviceInfo implements Serializable {

    private String sid;
    private String name;
    private String spk;
    private List<DeviceStatusInfo> status;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpk() {
        return spk;
    }

    public void setSpk(String spk) {
        this.spk = spk;
    }

    public List<DeviceStatusInfo> getStatus() {
        return status;
    }

    public void setStatus(List<DeviceStatusInfo> status) {
        this.status = status;
    }
}
