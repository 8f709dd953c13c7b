package com.vallavel.sdk.link.model.music.bean;

import java.io.Serializable;

/**
 * One song of a play list.
 * Field names are the JSON names on the wire, taken from this module's neighbours
 * (DeviceStatusChangeInfo, SceneFunctionsInfo, MusicPlayListInfo, SceneRequest).
 */
public class MusicSongInfo implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
