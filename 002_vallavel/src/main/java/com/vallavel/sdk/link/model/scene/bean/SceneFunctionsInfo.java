/*
 * Serializable bean pairing a scene sid with a list of SceneStatusInfo entries and a delay value.
 */
package com.vallavel.sdk.link.model.scene.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 控制场景
 */
public class SceneFunctionsInfo implements Serializable {

    private String sid;
    private List<SceneStatusInfo> status;
    /**
     * The delay is held as a string, so no unit, numeric format or range is checked in this class.
     */
    private String delay;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public List<SceneStatusInfo> getStatus() {
        return status;
    }

    public void setStatus(List<SceneStatusInfo> status) {
        this.status = status;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }
}
