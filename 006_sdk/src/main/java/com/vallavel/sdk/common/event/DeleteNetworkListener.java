/*
 * Callback with a success path carrying an untyped message and a failure path without details.
 */
package com.vallavel.sdk.common.event;

public interface DeleteNetworkListener {
    void onSuccess(Object msg);
    void onFailure();
}
