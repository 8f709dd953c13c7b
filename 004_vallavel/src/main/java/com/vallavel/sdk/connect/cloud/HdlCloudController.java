/*
 * Sends cloud requests through HxHttp and turns each reply into listener calls. Each method builds
 * a POST with form parameters, subscribes an anonymous HDLResponse typed with the expected data,
 * and returns that subscriber as a Disposable. HDLResponse parses the BaseInfo wrapper, passes the
 * data to onResponse when the code is SUCCEED, and otherwise builds an HDLException for onFailure.
 * syncMainGateway is layered on syncGatewayList and reduces the list to its first entry.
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

/**
 * Hdl Cloud Controller
 */
public class HdlCloudController {

    /**
     * 申请设备密钥
     *
     * @param supplier 供应商
     * @param mac      设备的MAC
     * @param spk      设备的SK
     * @param callBack CallBackListener
     */
    public static Disposable applyDeviceSecret(String supplier, String mac, String spk, CallBackListener callBack) {
        // The full URL is the configured base followed by the relative path, so with the default
        // base it ends in /smart-open/third/device/authByMac.
        String url = HdlCloudApi.BASE_CHINA_URL + HdlCloudApi.APPLY_DEVICE_SECRET;
        // subscribeWith returns the HDLResponse subscriber itself. Callers can dispose it to stop
        // the callback.
        return HxHttp.builder().url(url)
                .params("supplier", supplier)
                .params("mac", mac)
                .params("spk", spk)
                .build().post().subscribeWith(new HDLResponse<String>() {
                    @Override
                    public void onResponse(String spk) {
                        // callBack may be null; the request still runs and its result is simply
                        // dropped.
                        if (callBack != null) {
                            callBack.onSuccess(spk);
                        }
                    }

                    @Override
                    public void onFailure(HDLException exception) {
                        if (callBack != null) {
                            callBack.onError(exception);
                        }
                    }
                });
    }

    /**
     * 检测更新
     *
     * @param versionCode 版本号
     * @param appCode     app编码
     * @param listener    回调
     */
    public static Disposable checkAppVersion(String versionCode, String appCode, CheckAppVersionListener listener) {
        String url = HdlCloudApi.BASE_CHINA_URL + HdlCloudApi.CHECK_APP_VERSION_URL;
        // releaseSystem is fixed to Android; only version and appCode vary per call.
        return HxHttp.builder().url(url)
                .params("version", versionCode)
                .params("appCode", appCode)
                .params("releaseSystem", "Android")
                .build()
                .post()
                .subscribeWith(new HDLResponse<UpdateInfo>() {
                    @Override
                    public void onResponse(UpdateInfo response) {
                        // listener must be non-null, since it is called here without a check.
                        listener.onSuccess(response);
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
     * @param homeId   租户id
     * @param clientId 客户端ID
     * @param listener 回调
     */
    public static Disposable getSibichiToken(String homeId, String clientId, SibichiListener listener) {
        // Only the relative path is passed here, unlike applyDeviceSecret and checkAppVersion,
        // which prepend BASE_CHINA_URL.
        return HxHttp.builder().url(HdlCloudApi.GET_SIBICHI_TOKEN)
                .params("homeId", homeId)
                .params("clientId", clientId)
                .build()
                .post()
                .subscribeWith(new HDLResponse<AiLoginInfo>() {
                    @Override
                    public void onResponse(AiLoginInfo response) {
                        // listener must be non-null, since it is called without a check.
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailure(HDLException e) {
                        listener.onError(e);
                    }
                });
    }

    /**
     * 查询主网关获取主网关信息
     *
     * @param homeId   租户Id
     * @param listener 回调
     */
    public static Disposable syncMainGateway(String homeId, GatewayListener listener) {
        // Wraps syncGatewayList with an adapter listener, so the Disposable returned is that inner
        // list request.
        return syncGatewayList(homeId, new GatewayListListener() {
            @Override
            public void onSuccess(List<GatewayInfo> gatewayInfoList) {
                if (listener != null) {
                    // A null or empty list counts as failure with code -5000; otherwise the first
                    // entry is taken as the main gateway, for example index 0 of a three-gateway
                    // list.
                    if (gatewayInfoList == null || gatewayInfoList.isEmpty()) {
                        listener.onError(new HDLException(-5000, "搜索网关失败"));
                    } else {
                        listener.onSuccess(gatewayInfoList.get(0));
                    }
                }
            }

            @Override
            public void onError(HDLException error) {
                // Errors from the list request pass through unchanged, keeping their original code
                // and message.
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * 查询主网关列表
     *
     * @param homeId   租户Id
     * @param listener 回调
     */
    public static Disposable syncGatewayList(String homeId, GatewayListListener listener) {
        // The type is List<GatewayInfo>, so HDLResponse reads the full generic argument and Gson
        // builds a list of GatewayInfo inside BaseInfo.
        return HxHttp.builder().params("homeId", homeId)
                .url(HdlCloudApi.GET_GATEWAY_LIST)
                .build().post()
                .subscribeWith(new HDLResponse<List<GatewayInfo>>() {
                    @Override
                    public void onResponse(List<GatewayInfo> response) {
                        // A successful reply may carry a null data list; it is passed on as is,
                        // and syncMainGateway treats that as a failure.
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(HDLException e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }
                });

    }

}
