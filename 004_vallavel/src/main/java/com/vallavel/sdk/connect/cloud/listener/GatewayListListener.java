/*
 * Callback contract that receives a list of GatewayInfo when a request succeeds, and also inherits
 * BaseCallBack.
 */
package com.vallavel.sdk.connect.cloud.listener;

import com.vallavel.sdk.connect.cloud.BaseCallBack;
import com.vallavel.sdk.connect.cloud.bean.GatewayInfo;

import java.util.List;

public interface GatewayListListener extends BaseCallBack {
    /**
     * 请求成功
     *
     * @param list
     */
    void onSuccess(List<GatewayInfo> list);
}
