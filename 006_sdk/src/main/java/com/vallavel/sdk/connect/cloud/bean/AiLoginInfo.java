package com.vallavel.sdk.connect.cloud.bean;

import java.io.Serializable;

/**
 * 思必驰登录信息
 * <p>
 * The field names are inferred: they follow the cloud's accessToken naming of the login reply.
 */
public class AiLoginInfo implements Serializable {
    private String accessToken;
    private Long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Seconds the token stays valid, as the cloud gives it; null when the reply has none.
     */
    public Long getExpiresIn() {
        return expiresIn;
    }
}
