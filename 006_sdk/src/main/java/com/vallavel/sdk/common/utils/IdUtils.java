/*
 * Returns a random UUID as 32 hex characters, with its four hyphens removed.
 */
package com.vallavel.sdk.common.utils;

import java.util.UUID;

public class IdUtils {

    public static String getUUId() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
