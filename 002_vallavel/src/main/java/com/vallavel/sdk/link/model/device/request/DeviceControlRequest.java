package com.vallavel.sdk.link.model.device.request;

import com.vallavel.sdk.link.model.device.bean.DeviceStatusChangeInfo;

/**
 * A control of one function: its sid and the key/value states to set, the same shape as the
 * status change the gateway reports back.
 */
public class DeviceControlRequest extends DeviceStatusChangeInfo {
}
