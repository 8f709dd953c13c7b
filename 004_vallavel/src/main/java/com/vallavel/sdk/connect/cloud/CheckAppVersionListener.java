/*
 * Callback for the update check: UpdateInfo arrives in onSuccess, failures through inherited
 * onError.
 */
package com.vallavel.sdk.connect.cloud;

import com.vallavel.sdk.connect.bean.response.UpdateInfo;

public interface CheckAppVersionListener extends BaseCallBack {

    /**
     * 获取升级信息成功
     *
     * @param response UpdateInfo
     */
    void onSuccess(UpdateInfo response);

}
