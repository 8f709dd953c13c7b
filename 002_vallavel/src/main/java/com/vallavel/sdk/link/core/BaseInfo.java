/*
 * Reply envelope that Gson fills from JSON: an id matched against the request id, a numeric result
 * code, a time stamp kept as text, and a payload of type T chosen by the callback.
 */
package com.vallavel.sdk.link.core;

import java.io.Serializable;

public class BaseInfo<T> implements Serializable {

    private String id;
    private Integer code;
    private String time_stamp;
    private T objects;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getTime_stamp() {
        return time_stamp;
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

    /**
     * Parses time_stamp as a long and gives 0 when it is null or not numeric, so "123" gives 123
     * and "abc" gives 0.
     */
    public Long getTimeStamp() {
        try {
            return Long.valueOf(getTime_stamp());
        } catch (Exception e) {
            return 0L;
        }
    }
}
