package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean;

/**
 * One Zigbee gateway found by SearchZigbeeGateway: its id, name, the address it answered from and
 * whether it reported the domain flag. The search also uses one as its round counter.
 */
public class ZigbeeGatewayInfoBean {
    private int count;
    private String gatewayId;
    private String ipAddress;
    private boolean domain;
    private String gatewayName;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public boolean isDomain() {
        return domain;
    }

    public void setDomain(boolean domain) {
        this.domain = domain;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }
}
