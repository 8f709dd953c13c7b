/*
 * Serializable bean with thirteen string fields and one boolean that describe this device as a
 * gateway. Each field has its own setter and none has a getter.
 */
package com.vallavel.sdk.connect.bean.request;

import java.io.Serializable;

/**
 * 本机网关信息，用于回复网关搜索
 */
public class GatewayInfoRequest implements Serializable {

    /**
     * Field names mix underscores and camel case, and any serializer keyed on field names writes
     * them exactly as spelled here.
     */
    private String device_model;
    private String device_mac;
    private String device_name;
    private String gateway_type;
    private String access_mode;
    private String oid;
    private String sid;
    private String supplier;
    private String hw_version;
    private String fw_version;
    private String ip_address;
    /**
     * master is a string, not a boolean, so its value is carried as whatever text the caller sets.
     */
    private String master;
    private String homeId;
    /**
     * localEncrypt is false if its setter is never called, while any string field left unset stays
     * null.
     */
    private boolean localEncrypt;

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setGateway_type(String gateway_type) {
        this.gateway_type = gateway_type;
    }

    public void setAccess_mode(String access_mode) {
        this.access_mode = access_mode;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setHw_version(String hw_version) {
        this.hw_version = hw_version;
    }

    public void setFw_version(String fw_version) {
        this.fw_version = fw_version;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setLocalEncrypt(boolean localEncrypt) {
        this.localEncrypt = localEncrypt;
    }
}
