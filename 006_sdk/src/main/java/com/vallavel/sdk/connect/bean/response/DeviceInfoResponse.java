/*
 * Holds the reply to a device-info query as one nested object with IP address, gateway id, OID,
 * home id, MAC and local secret. Unlike the authentication reply, the secret sits beside the
 * gateway fields rather than in a separate object.
 */
package com.vallavel.sdk.connect.bean.response;

import java.io.Serializable;

public class DeviceInfoResponse extends BaseResponse {

    /**
     * Stays null until set, and every field is reached through this object.
     */
    private  GatewayObjects objects;

    public DeviceInfoResponse() {
    }

    public GatewayObjects getObjects() {
        return objects;
    }

    public void setObjects(GatewayObjects value) {
        this.objects = value;
    }

    public static class GatewayObjects implements Serializable {

        private  String ip_address;
        private  String gatewayId;
        private  String oid;
        private String homeId;
        private String mac;
        /**
         * The field uses an underscore while its accessors are named LocalSecret, just as
         * ip_address pairs with IPAddress, so rename with care.
         */
        private String local_secret;

        public GatewayObjects() {
        }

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

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getLocalSecret() {
            return local_secret;
        }

        public void setLocalSecret(String localSecret) {
            this.local_secret = localSecret;
        }
    }
}
