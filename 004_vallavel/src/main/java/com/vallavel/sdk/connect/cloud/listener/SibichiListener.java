/*
 * Callback contract that receives an AiLoginInfo when a request succeeds, and also inherits
 * BaseCallBack.
 */
package com.vallavel.sdk.connect.cloud.listener;

import com.vallavel.sdk.connect.cloud.BaseCallBack;
import com.vallavel.sdk.connect.cloud.bean.AiLoginInfo;

public interface SibichiListener extends BaseCallBack {
    /**
     * 请求成功
     *
     * @param aiLoginInfo
     */
    void onSuccess(AiLoginInfo aiLoginInfo);
}
