/*
 * Empty serializable bean with no fields or methods, carrying no data.
 */
package com.vallavel.sdk.link.model.device.bean;

import java.io.Serializable;

public class DeviceModelInfo implements Serializable {
}
