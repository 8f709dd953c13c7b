/*
 * Fixes LinkCallBack's result type to a list of DeviceInfo and adds nothing.
 */
package com.vallavel.sdk.link.model.device.callback;

import com.vallavel.sdk.link.core.LinkCallBack;
import com.vallavel.sdk.link.model.device.bean.DeviceInfo;

import java.util.List;

public abstract class DeviceStatusListListener extends LinkCallBack<List<DeviceInfo>> {
}
