package com.vallavel.sdk.connect.cloud;

/**
 * 基础Callback
 */
public interface BaseCallBack {

    /**
     * 请求出错
     *
     * @param e 接口错误信息
     */
    void onError(HDLException e);
}
