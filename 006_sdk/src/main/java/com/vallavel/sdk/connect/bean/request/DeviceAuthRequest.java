/*
 * Serializable bean for one device's authentication outcome: its mac, a result, a message and an
 * auth code. All are strings with setters and no getters.
 */
package com.vallavel.sdk.connect.bean.request;

import java.io.Serializable;

/**
 * 设备认证结果
 */
public class DeviceAuthRequest implements Serializable {

    private String mac;
    private String result;
    private String message;
    private String auth_code;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }
}
