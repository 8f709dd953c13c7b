/*
 * Callbacks a TimeoutTimer drives: onSucceed for each matched reply, onFailure on timeout or a
 * missing sender, and onComplete when it ends after an answer.
 */
package com.vallavel.sdk.link.core;

import com.vallavel.sdk.link.event.EventListener;
import com.vallavel.sdk.link.exception.HDLLinkException;

public interface LinkSocketListener {

    void onSucceed(LinkResponse msg, EventListener eventListener);

    void onFailure(HDLLinkException exception);

    default void onComplete() {

    }
}
