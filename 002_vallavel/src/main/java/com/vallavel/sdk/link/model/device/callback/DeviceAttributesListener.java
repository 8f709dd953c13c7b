/*
 * Fixes LinkCallBack's result type to a list of DeviceAttributesInfo and adds no behaviour.
 */
package com.vallavel.sdk.link.model.device.callback;

import com.vallavel.sdk.link.core.LinkCallBack;
import com.vallavel.sdk.link.model.device.bean.DeviceAttributesInfo;

import java.util.List;

public abstract class DeviceAttributesListener extends LinkCallBack<List<DeviceAttributesInfo>> {
}
