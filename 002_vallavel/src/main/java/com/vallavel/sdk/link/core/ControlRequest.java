package com.vallavel.sdk.link.core;

import java.io.Serializable;

/**
 * Names one function, device, scene or area by its sid in a read request.
 */
public class ControlRequest implements Serializable {

    private String sid;

    public ControlRequest() {
    }

    public ControlRequest(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
