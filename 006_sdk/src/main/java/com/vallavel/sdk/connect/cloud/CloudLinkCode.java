/*
 * Gathers cloud reply codes as int constants, which an annotation type makes implicitly public
 * static final.
 */
package com.vallavel.sdk.connect.cloud;

public @interface CloudLinkCode {
    /**
     * 正常请求返回码
     */
    int SUCCEED = 0;
    int SYSTEM_BUSY = 1;
    /**
     * Token过期返回码
     */
    int TOKEN_TIMEOUT = 10001;
    /**
     * 需要重新登录返回码
     */
    int Re_Login = 10002;
    /**
     * Token格式非规范返回码
     */
    int TOKEN_NOT_STANDARD = 10003;
    /**
     * 无Token返回码
     */
    int NO_TOKEN = 10004;
}
