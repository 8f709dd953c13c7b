/*
 * Holds four values set together by the constructor: an id, a timestamp string, a device-info bean
 * and a code, each with a plain getter and setter.
 */
package com.vallavel.sdk.connect.bean.request;

import java.io.Serializable;

public class BroadcastRequest implements Serializable {

    private String id;
    private String time_stamp;
    /**
     * For Java serialization of this object to succeed, the instance held here must itself be
     * serializable.
     */
    private AuthenticateRequest.AuthenticateDeviceInfoBean objects;
    private String code;

    /**
     * Stores each argument as given, with no null checks; the device-info reference is shared with
     * the caller.
     */
    public BroadcastRequest(String id, String time_stamp, AuthenticateRequest.AuthenticateDeviceInfoBean objects, String code) {
        this.id = id;
        this.time_stamp = time_stamp;
        this.objects = objects;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public AuthenticateRequest.AuthenticateDeviceInfoBean getObjects() {
        return objects;
    }

    public void setObjects(AuthenticateRequest.AuthenticateDeviceInfoBean objects) {
        this.objects = objects;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
