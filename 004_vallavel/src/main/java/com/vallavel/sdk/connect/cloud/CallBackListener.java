package com.vallavel.sdk.connect.cloud;

/**
 * onSuccess receives the spk value returned by the cloud. Failures arrive through the inherited
 * onError.
 */
public interface CallBackListener extends BaseCallBack {

    /**
     * 申请设备密钥
     *
     * @param spk 密钥
     */
    void onSuccess(String spk);

}
