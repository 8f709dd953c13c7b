/*
 * Generic wrapper for a cloud reply: code and message give the outcome, and data holds the payload
 * typed as T.
 */
package com.vallavel.sdk.connect.cloud;

import java.io.Serializable;

/**
 * 云端回复：{"code":..,"message":..,"data":..}
 */
public class BaseInfo<T> implements Serializable {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
