/*
 * Adapts the raw LinkCallBack so callers implement a no-argument onSuccess; the response object is
 * dropped.
 */
package com.vallavel.sdk.link.model.device.callback;

import com.vallavel.sdk.link.core.LinkCallBack;

public abstract class DeviceControlListener extends LinkCallBack {
    protected abstract void onSuccess();

    @Override
    public void onSuccess(Object response) {
        this.onSuccess();
    }
}
