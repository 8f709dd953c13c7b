/*
 * Callback whose onSuccess gets a LinkResponse bean instead of raw JSON; failures use inherited
 * onError.
 */
package com.vallavel.sdk.connect.callback;

import com.vallavel.sdk.connect.bean.LinkResponse;

/**
 * 返回值自动生成带data的bean
 * 
 */
public interface HDLLinkResponseCallBack extends BaseCallBack {
	void onSuccess(LinkResponse response);
}
