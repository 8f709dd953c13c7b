/*
 * Callbacks reporting an operation's success, its failure with a code and message, or its
 * progress.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.HDLListener;

public interface IMcuOtaListener {

    void onSuccess();
    void onFailure(int code, String message);
    void onProgress(int progress);

}
