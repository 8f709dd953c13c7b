/*
 * Serializable holder of a version and a client type. It has only setters, so its values are read
 * through serialization, not getters.
 */
package com.vallavel.sdk.connect.bean;

import java.io.Serializable;

/**
 * TCP 登录信息
 */
public class LoginRequest implements Serializable {

    private String version;
    private String clientType;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
