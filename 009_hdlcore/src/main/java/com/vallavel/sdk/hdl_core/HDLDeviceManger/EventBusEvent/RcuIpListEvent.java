/*
 * Holds a list of strings; the caller's list reference is kept, so any later edits to that list
 * show through getRcuIpList.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

import java.util.List;

public class RcuIpListEvent {
    List<String> rcuIpList;

    public RcuIpListEvent(List<String> data){
        this.rcuIpList = data;
    }

    public List<String> getRcuIpList() {
        return rcuIpList;
    }
}
