/*
 * Passes request data through toEncrypt before LinkRequest stores it and recomputes its byte
 * length.
 */
package com.vallavel.sdk.link.core;

public class LinkEncryptRequest extends LinkRequest {

    @Override
    public void setData(String data) {
        super.setData(toEncrypt(data));
    }

    private String toEncrypt(String data) {
        return data;
    }

}
