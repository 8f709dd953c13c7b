/*
 * Request for editing a gateway remotely: it adds to BaseRequest an objects payload holding a home
 * id and a server address, both plain strings with no checks.
 */
package com.vallavel.sdk.connect.bean.request;

import java.io.Serializable;

public class GatewayRemoteEditRequest extends BaseRequest {


    private GatewayObjects objects;

    public GatewayObjects getObjects() {
        return this.objects;
    }

    public void setObjects(GatewayObjects value) {
        this.objects = value;
    }

    /**
     * Payload fields keep their mixed spelling, homeId and server_addr.
     */
    public static class GatewayObjects implements Serializable {
        private String homeId;

        public String getHomeId() {
            return homeId;
        }

        public void setHomeId(String homeId) {
            this.homeId = homeId;
        }

        public String getServer_addr() {
            return server_addr;
        }

        public void setServer_addr(String server_addr) {
            this.server_addr = server_addr;
        }

        private String server_addr;

    }

}
