package com.vallavel.sdk.link.model.music.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The play-list groups of one music system.
 * Field names are the JSON names on the wire, taken from this module's neighbours
 * (DeviceStatusChangeInfo, SceneFunctionsInfo, MusicPlayListInfo, SceneRequest).
 */
public class MusicGroupListInfo implements Serializable {

    private String sid;
    private List<String> group;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public List<String> getGroup() {
        return group;
    }

    public void setGroup(List<String> group) {
        this.group = group;
    }
}
