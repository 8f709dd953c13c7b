/*
 * Callback contract that receives a single GatewayInfo when a request succeeds, and also inherits
 * BaseCallBack.
 */
package com.vallavel.sdk.connect.cloud.listener;

import com.vallavel.sdk.connect.cloud.BaseCallBack;
import com.vallavel.sdk.connect.cloud.bean.GatewayInfo;

public interface GatewayListener extends BaseCallBack {
    /**
     * 请求成功
     *
     * @param gatewayInfo
     */
    void onSuccess(GatewayInfo gatewayInfo);
}
