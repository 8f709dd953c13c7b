/*
 * Adds a string code to the id, time stamp and objects inherited from BaseLocalResponse.
 */
package com.vallavel.sdk.connect.bean.response;

/**
 * 带 code 的本地通讯消息
 */
public class BaseLocalCodeResponse<T> extends BaseLocalResponse<T> {

    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
