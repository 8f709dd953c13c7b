/*
 * Serializable request bean holding a sid and an enable flag, both plain strings, so any string
 * value passes through unchecked.
 */
package com.vallavel.sdk.link.model.logic.request;

import java.io.Serializable;

public class LogicControlRequest implements Serializable {

    private String sid;
    private String enable;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }
}
