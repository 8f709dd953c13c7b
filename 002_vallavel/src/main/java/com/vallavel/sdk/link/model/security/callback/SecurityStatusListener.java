/*
 * Listener type for security-status queries, receiving the reply as a list of SecurityStatusInfo.
 */
package com.vallavel.sdk.link.model.security.callback;

import com.vallavel.sdk.link.core.LinkCallBack;
import com.vallavel.sdk.link.model.security.bean.SecurityStatusInfo;

import java.util.List;

public abstract class SecurityStatusListener extends LinkCallBack<List<SecurityStatusInfo>> {

}
