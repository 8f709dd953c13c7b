/*
 * Common id and time stamp fields. Both start null and have getters but no setters here.
 */
package com.vallavel.sdk.connect.bean.request;

import java.io.Serializable;

/**
 * 请求的公共字段
 */
public class BaseRequest implements Serializable {

    private String id;
    private String time_stamp;

    public String getId() {
        return id;
    }

    public String getTime_stamp() {
        return time_stamp;
    }
}
