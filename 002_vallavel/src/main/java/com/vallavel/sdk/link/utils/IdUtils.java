package com.vallavel.sdk.link.utils;

import java.util.UUID;

public class IdUtils {

    /**
     * 获取UUId
     */
    public static String getUUId() {
        // 得到 UUID
        UUID uuid = UUID.randomUUID();
        String str = uuid.toString();
        str = str.replaceAll("-", "");
        return str;
    }
}
