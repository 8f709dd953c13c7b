package com.vallavel.sdk.link.model.music.bean;

import java.io.Serializable;

/**
 * Asks one music system for the songs of one group.
 * Field names are the JSON names on the wire, taken from this module's neighbours
 * (DeviceStatusChangeInfo, SceneFunctionsInfo, MusicPlayListInfo, SceneRequest).
 */
public class MusicPlayListByGroupRequest implements Serializable {

    private String sid;
    private String group;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
