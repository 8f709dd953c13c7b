/*
 * Generic envelope carrying a payload of type T in objects, next to an id and a time stamp. Only
 * objects has a getter; the other two can only be set here.
 */
package com.vallavel.sdk.connect.bean.response;

import java.io.Serializable;

/**
 * 本地通讯消息：id、时间戳和 objects
 */
public class BaseLocalResponse<T> implements Serializable {

    private String id;
    private String time_stamp;
    /**
     * Serializing an instance also serializes this payload, so T must itself be serializable.
     */
    private T objects;

    public void setId(String id) {
        this.id = id;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public T getObjects() {
        return objects;
    }

    public void setObjects(T objects) {
        this.objects = objects;
    }
}
