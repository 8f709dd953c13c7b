package com.vallavel.sdk.link.model.scene.bean;

import com.vallavel.sdk.link.model.device.bean.DeviceStatusInfo;

/**
 * One state a scene sets, as a key and a value, the same shape as a device's state.
 */
public class SceneStatusInfo extends DeviceStatusInfo {
}
