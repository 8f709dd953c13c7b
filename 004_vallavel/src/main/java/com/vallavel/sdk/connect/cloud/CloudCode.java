package com.vallavel.sdk.connect.cloud;

/**
 * HDLResponse checks only SUCCEED. Every other code becomes an HDLException that keeps the cloud
 * code.
 */
public @interface CloudCode {
    // 接口成功返回code
    int SUCCEED = 0;
    // 系统繁忙
    int SYSTEM_BUSY = 1;
    // token超时
    int TOKEN_TIMEOUT = 10001;
    // 需要重新登录
    int RE_LOGIN = 10002;
    // token不规范
    int TOKEN_NOT_STANDARD = 10003;
    // 没有token
    int NO_TOKEN = 10004;
}
