/*
 * Enumerates the SDK's error codes, each pairing an integer code with a Chinese description. The
 * two cloud auth codes are positive. The rest are negative and grouped by range: -2000 to -2008
 * for parameter, auth, send, timeout and gateway search failures, and -2100 to -2104 for device
 * list, function, control and upload failures. HDLLinkException.getErrorWithCode reads both values
 * to build an exception.
 */
package com.vallavel.sdk.common.exception;

public enum HDLLinkCode {
    HDL_AUTH_124013_ERROR(124013, "该MAC对应的设备密钥不存在"),
    HDL_AUTH_124015_ERROR(124015, "设备厂家不匹配"),
    HDL_DATA_ERROR(-2000, "参数异常"),
    HDL_DATA_NULL_ERROR(-2001, "参数不能为空"),
    HDL_AUTH_ERROR(-2002, "认证失败"),
    HDL_SEND_ERROR(-2003, "发送失败"),
    HDL_TIMEOUT_ERROR(-2004, "超时"),
    HDL_UNAUTHORIZED_ERROR(-2005, "未认证，请先认证"),
    HDL_AUTH_ERROR_GATEWAY_NOT_REGISTERED(-2006, "认证失败，网关未注册到云端"),
    HDL_SEARCH_GATEWAY_TIMEOUT_ERROR(-2007, "搜索网关失败，超时"),
    HDL_AUTH_MAC_KEY_ERROR_(-2008, "认证失败，该MAC对应的设备密钥不存在"),
    HDL_GET_DEVICE_LIST_ERROR(-2100, "获取设备列表失败"),
    HDL_GET_FUNCTION_LIST_ERROR(-2101, "获取功能列表失败"),
    HDL_GET_FUNCTION_PROPERTIES_ERROR(-2102, "获取功能属性失败"),
    HDL_CONTROL_FAILURE_ERROR(-2103, "控制失败"),
    HDL_UPLOAD_GATEWAYINFO_FAILURE_ERROR(-2104, "上报失败");

    private String msg;
    private int code;

    /**
     * get单个错误码对应的描述
     *
     * @return 错误描述
     */
    public String getMsg() {
        return msg;
    }

    /**
     * set单个错误码对应的描述
     *
     * @param msg 错误描述
     */
    public void setMsg(String msg) {
        // Each enum constant is a single shared instance, so this replaces the message for every
        // later reader of the constant, including getErrorWithCode.
        this.msg = msg;
    }

    HDLLinkCode(int code, String msg) {
        this.msg = msg;
        this.code = code;
    }


    /**
     * get单个错误码
     *
     * @return 错误码
     */
    public int getCode() {
        return code;
    }

    /**
     * set单个错误码
     *
     * @param code 错误码
     */
    public void setCode(int code) {
        // Changes the code for every later user of this constant, so two constants could end up
        // sharing a code.
        this.code = code;
    }

}
