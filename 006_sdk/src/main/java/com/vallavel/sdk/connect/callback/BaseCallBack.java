/*
 * Common parent of the callback types; onError receives an HDLLinkException describing a failure.
 */
package com.vallavel.sdk.connect.callback;

import com.vallavel.sdk.common.exception.HDLLinkException;

public interface BaseCallBack {
	void onError(HDLLinkException exception);
}
