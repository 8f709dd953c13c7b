/*
 * Read-only holder of a home id with its token and refresh token. With no setters, all three stay
 * null unless something writes the fields directly.
 */
package com.vallavel.sdk.connect.bean.response;

import java.io.Serializable;

/**
 * 面板绑定家庭的信息
 */
public class BindInfoBean implements Serializable {

    private String homeId;
    private String token;
    private String refreshToken;

    public String getHomeId() {
        return homeId;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
