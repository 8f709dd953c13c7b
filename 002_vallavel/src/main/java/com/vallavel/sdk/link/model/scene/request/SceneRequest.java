/*
 * Payload element wrapping one scene sid; the field is package-private.
 */
package com.vallavel.sdk.link.model.scene.request;

/**
 * 场景信息
 */
public class SceneRequest {

    String sid;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
