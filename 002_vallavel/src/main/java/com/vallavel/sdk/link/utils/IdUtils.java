/*
 * Makes ids from random UUIDs with dashes removed, giving 32 lowercase hex characters.
 */
package com.vallavel.sdk.link.utils;

import java.util.UUID;

public class IdUtils {

    /**
     * 获取UUId
     */
    public static String getUUId() {
        // 得到 UUID
        UUID uuid = UUID.randomUUID();
        return uuid.toString().replaceAll("-", "");
    }
}
