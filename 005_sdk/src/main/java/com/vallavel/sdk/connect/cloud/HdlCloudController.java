/*
 * Static helpers that send POST requests to cloud endpoints through HxHttp and pass the parsed
 * body or an HDLException to a listener supplied by the caller. Each method sets form parameters,
 * subscribes an HDLResponse typed to the expected body, and returns the Disposable that
 * subscribeWith yields. syncMainGateway is built on syncGatewayList and reduces the list to its
 * first entry or to an error. No state is shared, so the calls are independent of each other and
 * of their order.
 */
package com.vallavel.sdk.connect.cloud;

import com.vallavel.hdlhttp.HxHttp;
import com.vallavel.sdk.connect.bean.response.UpdateInfo;
import com.vallavel.sdk.connect.cloud.bean.AiLoginInfo;
import com.vallavel.sdk.connect.cloud.bean.GatewayInfo;
import com.vallavel.sdk.connect.cloud.listener.GatewayListListener;
import com.vallavel.sdk.connect.cloud.listener.GatewayListener;
import com.vallavel.sdk.connect.cloud.listener.SibichiListener;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

public class HdlCloudController {
    /**
     * 获取设备密钥
     *
     * @param supplier
     * @param mac
     * @param spk
     * @return
     */
    public static Disposable applyDeviceSecret(String supplier, String mac, String spk, final CallBackListener callBack) {
        // The response body is delivered as a raw String. A null callBack is allowed, because both
        // handlers check it before use.
        return HxHttp.builder().url("https://gateway.vendor.example/smart-open/third/device/authByMac")
                .params("supplier", supplier)
                .params("mac", mac)
                .params("spk", spk)
                .build().post().subscribeWith(new HDLResponse<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (callBack != null) {
                            callBack.onSuccess(s);
                        }
                    }

                    @Override
                    public void onFailure(HDLException e) {
                        if (callBack != null) {
                            callBack.onError(e);
                        }
                    }
                });

    }

    public static Disposable checkAppVersion(String version, String appCode, final CheckAppVersionListener listener
    ) {
        // releaseSystem is always sent as "Android", so only the version and appCode vary. Both
        // handlers call the listener without a null check, so a non-null listener is required.
        return HxHttp.builder().url("https://gateway.vendor.example/basis-footstone/app/appVersion/check")
                .params("version", version)
                .params("appCode", appCode)
                .params("releaseSystem", "Android")
                .build().post().subscribeWith(new HDLResponse<UpdateInfo>() {
                    @Override
                    public void onResponse(UpdateInfo updateInfo) {
                        listener.onSuccess(updateInfo);
                    }

                    @Override
                    public void onFailure(HDLException e) {
                        listener.onError(e);
                    }
                });
    }

    /**
     * 获取思必驰token
     *
     * @param homeId
     * @param clientId
     * @return
     */
    public static Disposable getSibichiToken(String homeId, String clientId, SibichiListener listener) {
        // The endpoint comes from HdlCloudApi, and the response body is parsed into an
        // AiLoginInfo. The listener must be non-null, because it is used without a check.
        return HxHttp.builder().url(HdlCloudApi.GET_SIBICHI_TOKEN)
                .params("homeId", homeId)
                .params("clientId", clientId)
                .build().post().subscribeWith(new HDLResponse<AiLoginInfo>() {
                    @Override
                    public void onResponse(AiLoginInfo response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailure(HDLException e) {
                        listener.onError(e);
                    }
                });
    }

    /**
     * 同步主网关（网关列表中的第一个）
     *
     * @param homeId
     * @return
     */
    public static Disposable syncMainGateway(String homeId, GatewayListener listener) {
        // This adapts a GatewayListener to the list call. For example, a list [A, B] yields
        // onSuccess(A), while a null or empty list becomes onError with code -5000. A null
        // listener makes both outcomes silent.
        return syncGatewayList(homeId, new GatewayListListener() {
            @Override
            public void onSuccess(List<GatewayInfo> gatewayInfos) {
                if (null != listener) {
                    if (null != gatewayInfos && !gatewayInfos.isEmpty()) {
                        listener.onSuccess(gatewayInfos.get(0));
                    } else {
                        listener.onError(new HDLException(-5000, "搜索网关失败"));
                    }
                }
            }

            @Override
            public void onError(HDLException e) {
                if (null != listener) {
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * 同步网关列表
     *
     * @param homeId
     * @return
     */
    public static Disposable syncGatewayList(String homeId, GatewayListListener listener) {
        // The list is passed on exactly as received and may be null or empty. Callers that need
        // one gateway should use syncMainGateway, which handles those cases.
        return HxHttp.builder()
                .params("homeId", homeId)
                .url(HdlCloudApi.GET_GATEWAY_LIST)
                .build()
                .post().subscribeWith(new HDLResponse<List<GatewayInfo>>() {
                    @Override
                    public void onResponse(List<GatewayInfo> gatewayInfos) {
                        if (null != listener) {
                            listener.onSuccess(gatewayInfos);
                        }
                    }

                    @Override
                    public void onFailure(HDLException e) {
                        if (null != listener) {
                            listener.onError(e);
                        }
                    }
                });
    }

}
