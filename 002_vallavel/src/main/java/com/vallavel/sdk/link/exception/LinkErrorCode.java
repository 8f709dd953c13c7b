/*
 * Error catalogue pairing each negative code with a Chinese message: -2000 to -2005 cover general
 * request failures, and -2100 to -2103 cover device and function queries.
 */
package com.vallavel.sdk.link.exception;

public enum LinkErrorCode {
    HDL_DATA_ERROR(-2000, "参数异常"),
    HDL_DATA_NULL_ERROR( -2001, "参数不能为空"),
    HDL_AUTH_ERROR( -2002, "认证失败"),
    HDL_SEND_ERROR( -2003, "发送失败"),
    HDL_TIMEOUT_ERROR( -2004, "超时"),
    HDL_UNAUTHORIZED_ERROR(-2005, "未认证，请先认证"),
    HDL_GET_DEVICE_LIST_ERROR(-2100, "获取设备列表失败"),
    HDL_GET_FUNCTION_LIST_ERROR(-2101, "获取功能列表失败"),
    HDL_GET_FUNCTION_PROPERTIES_ERROR(-2102, "获取功能属性失败"),
    HDL_CONTROL_FAILURE_ERROR(-2103, "控制失败"),
    ;

    private String msg;
    private int code;

    LinkErrorCode(int code, String msg) {

        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Setters change the single shared enum constant, so every later use of that constant sees the
     * new value.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
