package com.vallavel.sdk.link.model.security.request;

import com.vallavel.sdk.link.model.security.bean.SecurityStatusInfo;

/**
 * Arms or disarms one security area: its sid and the status to set, the same shape as the status
 * the gateway reports.
 */
public class SecuritySetRequest extends SecurityStatusInfo {
}
