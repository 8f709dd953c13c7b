/*
 * Action strings for cloud token and API-error broadcasts; the sender's Intent and the receiver's
 * IntentFilter must use the identical string for delivery to happen.
 */
package com.vallavel.sdk.connect.cloud.broadcast;

public class CloudBroadcastAction {


    /**
     * token过期
     */
    public static final String REFRESH_TOKEN_INVALID_ACTION = "hdl.cloud.broadcast.action.REFRESH_TOKEN_INVALID";

    /**
     * token 刷新
     */
    public static final String REFRESH_TOKEN_ACTION = "hdl.cloud.broadcast.action.REFRESH_TOKEN";


    /**
     * 其余错误
     */
    public static final String API_ERROR_ACTION = "hdl.cloud.broadcast.action.Api_Error";

}
