package com.vallavel.sdk.link.model.scene.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A scene: sid, name and the functions it sets.
 * Field names are the JSON names on the wire, taken from this module's neighbours
 * (DeviceStatusChangeInfo, SceneFunctionsInfo, MusicPlayListInfo, SceneRequest).
 */
public class SceneInfo implements Serializable {

    private String sid;
    private String name;
    private List<SceneFunctionsInfo> functions;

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

    public List<SceneFunctionsInfo> getFunctions() {
        return functions;
    }

    public void setFunctions(List<SceneFunctionsInfo> functions) {
        this.functions = functions;
    }
}
