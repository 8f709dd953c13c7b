/*
 * Carries one gateway's details from a search reply. The fields are filled by whatever
 * deserializes the reply, because the class has no constructor logic. Only gatewayId, ip_address
 * and master can be read, and ip_address alone has a setter, so it can be rewritten after parsing.
 */
package com.vallavel.sdk.connect.bean.response;

import java.io.Serializable;

/**
 * 网关搜索回复的网关信息
 */
public class GatewaySearchBean implements Serializable {

    private String device_model;
    private String device_name;
    private String device_mac;
    private String gatewayId;
    private String gatewayType;
    private String gateway_type;
    private String oid;
    private String dhcp;
    private String ip_mac;
    private String ip_address;
    private String ip_gateway;
    private String netmask;
    private String dns1;
    private String dns2;
    private String access_mode;
    private String homeId;
    private String master;
    private String local_encrypt;
    private boolean isLocalEncrypt;

    public String getGatewayId() {
        return gatewayId;
    }

    public String getIp_address() {
        return ip_address;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    public String getMaster() {
        return master;
    }
}
