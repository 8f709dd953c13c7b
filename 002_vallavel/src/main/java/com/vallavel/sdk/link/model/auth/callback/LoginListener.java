/*
 * Login callback: a LinkCallBack whose success value is a Boolean.
 */
package com.vallavel.sdk.link.model.auth.callback;

import com.vallavel.sdk.link.core.LinkCallBack;

public abstract class LoginListener extends LinkCallBack<Boolean> {
}
