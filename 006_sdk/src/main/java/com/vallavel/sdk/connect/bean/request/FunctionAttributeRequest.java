/*
 * The sid is fixed at construction and has neither a getter nor a setter.
 */
package com.vallavel.sdk.connect.bean.request;

import java.io.Serializable;

/**
 * 按 sid 获取功能属性
 */
public class FunctionAttributeRequest implements Serializable {

    private String sid;

    public FunctionAttributeRequest(String sid) {
        this.sid = sid;
    }
}
