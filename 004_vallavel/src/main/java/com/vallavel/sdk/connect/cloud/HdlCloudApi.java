/*
 * Holds the cloud base URL and relative endpoint paths. The base URL can be overridden through the
 * hdl.cloud.base.url system property, which is read once when the class loads; each path must be
 * joined to a base before use.
 */
package com.vallavel.sdk.connect.cloud;

public class HdlCloudApi {
    //基础域名:中国
    public static final String BASE_CHINA_URL = System.getProperty("hdl.cloud.base.url", "https://cloud-gateway.vendor.example");
    public static final String IS_BIND_URL = "/home-wisdom/source/screen/home/isBind";
    //check app更新
    public static final String CHECK_APP_VERSION_URL = "/basis-footstone/app/appVersion/check";
    // 根据Mac申请sk
    public static final String APPLY_DEVICE_SECRET = "/smart-open/third/device/authByMac";
    // 获取主网关信息
    public static final String GET_GATEWAY_LIST = "/home-wisdom/app/gateway/getGatewayList";
    // 获取思必驰token信息
    public static final String GET_SIBICHI_TOKEN = "/smart-footstone/thirdToken/aiSpeechToken";

    //登录
    public static final String LOGIN = "/smart-footstone/member/oauth/login";

}
