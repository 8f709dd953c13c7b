/*
 * Adapts LinkCallBack<String> so that subclasses implement a no-argument onSuccess, and the reply
 * string is discarded.
 */
package com.vallavel.sdk.link.model.scene.callback;

import com.vallavel.sdk.link.core.LinkCallBack;

/**
 * 场景控制回调
 */
public abstract class SceneExecuteListener extends LinkCallBack<String> {

    public abstract void onSuccess();

    @Override
    public void onSuccess(String response) {
        onSuccess();
    }
}
