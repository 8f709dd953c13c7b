/*
 * Stores the given list of strings by reference and returns that same list, so its contents can
 * still change after construction.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

import java.util.List;

/**
 * 局域网内获取到所有局域网的 ip 地址
 */
public class RcuIpListEvent {

    List<String> rcuIpList;

    public RcuIpListEvent(List<String> rcuIpList) {
        this.rcuIpList = rcuIpList;
    }

    public List<String> getRcuIpList() {
        return rcuIpList;
    }
}
