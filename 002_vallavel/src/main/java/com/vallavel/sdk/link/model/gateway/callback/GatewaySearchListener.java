/*
 * Abstract per-gateway search callback: onSuccess gets one GatewaySearchInfo at a time and onError
 * gets failures.
 */
package com.vallavel.sdk.link.model.gateway.callback;

import com.vallavel.sdk.link.exception.HDLLinkException;
import com.vallavel.sdk.link.model.gateway.bean.GatewaySearchInfo;

/**
 * 主机搜索回调
 */
public abstract class GatewaySearchListener {
    /**
     * 搜索到主机
     */
    public abstract void onSuccess(GatewaySearchInfo gateway);

    /**
     * Empty by default, so a subclass overrides it only when it wants the gateway reports routed
     * to this hook.
     */
    public void onOther(GatewaySearchInfo gateway){}

    public abstract void onError(HDLLinkException e);
}
