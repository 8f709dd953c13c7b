/*
 * Names of the marker headers read by EncryptInterceptor and HdlLoginInterceptor; any non-empty
 * value turns the matching behavior on.
 */
package com.vallavel.sdk.connect.cloud.interceptor;

public class SmartHeader {
    //header 不需要签名
    public static final String IGNORE_SIGN_HEADER = "IgnoreSignHeader";
    //header 刷新token请求，不添加token
    public static final String REFRESH_TOKEN_HEADER = "RefreshTokenHeader";
}
