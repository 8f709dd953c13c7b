/*
 * Holds one sid fixed at construction, with no getter or setter.
 */
package com.vallavel.sdk.connect.bean.request;

import java.io.Serializable;

/**
 * 按 sid 读取属性
 */
public class PropertyReadRequest implements Serializable {

    private String sid;

    public PropertyReadRequest(String sid) {
        this.sid = sid;
    }
}
