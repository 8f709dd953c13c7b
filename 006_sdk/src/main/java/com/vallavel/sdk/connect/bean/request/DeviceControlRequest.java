/*
 * Both values are plain strings set independently; nothing here checks that either one is present.
 */
package com.vallavel.sdk.connect.bean.request;

import java.io.Serializable;

/**
 * 设备控制，由调用方填写：sid 与属性值 pv（字段名按 HDLSocket.propertyDown 的注释推断）
 */
public class DeviceControlRequest implements Serializable {

    private String sid;
    private String pv;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }
}
