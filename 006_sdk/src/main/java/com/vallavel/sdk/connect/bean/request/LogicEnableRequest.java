/*
 * Immutable pair of a logic uid and its enabled flag, both fixed by the constructor with no
 * accessors.
 */
package com.vallavel.sdk.connect.bean.request;

import java.io.Serializable;

/**
 * 逻辑启用/禁用
 */
public class LogicEnableRequest implements Serializable {

    private String uid;
    private boolean enable;

    public LogicEnableRequest(String uid, boolean enable) {
        this.uid = uid;
        this.enable = enable;
    }
}
