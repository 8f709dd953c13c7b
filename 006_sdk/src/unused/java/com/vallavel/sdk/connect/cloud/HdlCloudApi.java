/*
 * Holds a base host and two endpoint paths; each path starts with a slash, so base plus path forms
 * a full URL.
 */
package com.vallavel.sdk.connect.cloud;

public class HdlCloudApi {
    public static final String BASE_CHINA_URL = "https://api.vendor.example";
    public static final String APPLY_DEVICE_SECRET = "/smart-open/third/device/authByMac"; //接口申请局域网秘钥
    public static final String CHECK_APP_VERSION_URL = "/basis-footstone/app/appVersion/check"; //接口检测APP升级版本

}
