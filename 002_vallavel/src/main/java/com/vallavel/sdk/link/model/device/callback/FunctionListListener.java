/*
 * Fixes LinkCallBack's result type to a list of DeviceInfo, the same type as
 * DeviceStatusListListener.
 */
package com.vallavel.sdk.link.model.device.callback;

import com.vallavel.sdk.link.core.LinkCallBack;
import com.vallavel.sdk.link.model.device.bean.DeviceInfo;

import java.util.List;

public abstract class FunctionListListener extends LinkCallBack<List<DeviceInfo>> {
}
