/*
 * Holds the decoded reply to a gateway authentication: a code, a nested gateway object with IP,
 * gateway id, OID and home id, a nested Auth carrying the local secret, and a separate top-level
 * IP. It only stores values, and nothing copies data between the nested objects or between the two
 * IP fields.
 */
package com.vallavel.sdk.connect.bean.response;

import java.io.Serializable;

public class AuthenticateResponse  extends BaseResponse {

    private  String code;
    /**
     * Stays null until set, because nothing here creates a default GatewayObjects.
     */
    private  GatewayObjects objects;
    private  Auth auth;
    /**
     * Independent of objects.ip_address, so the two can differ or be unset separately.
     */
    private String ip_address;

    public AuthenticateResponse() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public GatewayObjects getObjects() {
        return objects;
    }

    public void setObjects(GatewayObjects value) {
        this.objects = value;
    }

    public Auth getAuth() {
        return auth;
    }

    public void setAuth(Auth value) {
        this.auth = value;
    }

    public String getIp_address() {
        return ip_address;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    /**
     * Keeps the local secret apart from the gateway details; it is null unless setLocalSecret
     * runs.
     */
    public static class Auth implements Serializable {

        private  String localSecret;

        public Auth() {
        }

        public String getLocalSecret() {
            return localSecret;
        }

        public void setLocalSecret(String value) {
            this.localSecret = value;
        }
    }

    public static class GatewayObjects implements Serializable {

        private  String ip_address;
        private  String gatewayId;
        private  String oid;
        private String homeId;

        public GatewayObjects() {
        }

        /**
         * The accessor is named IPAddress while the field is ip_address, so keep both names in
         * mind when renaming.
         */
        public String getIPAddress() {
            return ip_address;
        }

        public void setIPAddress(String value) {
            this.ip_address = value;
        }

        public String getGatewayID() {
            return gatewayId;
        }

        public void setGatewayID(String value) {
            this.gatewayId = value;
        }

        public String getOID() {
            return oid;
        }

        public void setOID(String value) {
            this.oid = value;
        }

        public String getHomeId() {
            return homeId;
        }

        public void setHomeId(String homeId) {
            this.homeId = homeId;
        }
    }
}
