/*
 * Callback whose onSuccess gets the raw broadcast JSON string, with failures through inherited
 * onError.
 */
package com.vallavel.sdk.connect.callback;

/**
 * 返回值未返回具体的bean
 * 
 * 
 *
 */
public interface HDLLinkCallBack extends BaseCallBack {
	void onSuccess(String broadcastJson);
}
