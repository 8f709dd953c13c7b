/*
 * Listener for setting security status whose string success payload is dropped before calling the
 * no-argument onSuccess.
 */
package com.vallavel.sdk.link.model.security.callback;

import com.vallavel.sdk.link.core.LinkCallBack;

public abstract class SetSecurityStatusListener extends LinkCallBack<String> {

    @Override
    public void onSuccess(String data) {
        onSuccess();
    }

    public abstract void onSuccess();
}
