/*
 * Abstract callback for a gateway search that hands over all found gateways as one list in
 * onSuccess, or a HDLLinkException in onError.
 */
package com.vallavel.sdk.link.model.gateway.callback;

import com.vallavel.sdk.link.exception.HDLLinkException;
import com.vallavel.sdk.link.model.gateway.bean.GatewaySearchInfo;

import java.util.List;

/**
 * 主机搜索回调
 */
public abstract class GatewaySearchListListener {
    /**
     * 搜索到主机
     */
    public abstract void onSuccess(List<GatewaySearchInfo> gateway);

    public abstract void onError(HDLLinkException e);
}
