/*
 * Holds one status change: an identifier string sid with its list of DeviceStatusInfo entries. The
 * broadcast listeners in this package receive lists of these objects.
 */
package com.vallavel.sdk.link.model.device.bean;

import java.io.Serializable;
import java.util.List;

public class DeviceStatusChangeInfo implements Serializable {

    private String sid;
    private List<DeviceStatusInfo> status;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public List<DeviceStatusInfo> getStatus() {
        return status;
    }

    public void setStatus(List<DeviceStatusInfo> status) {
        this.status = status;
    }

}
