/*
 * Decides whether a link reply code means success: null counts as success, as do SUCCEED and
 * BACKUP_SUCCEED.
 */
package com.vallavel.sdk.link.utils;

import com.vallavel.sdk.link.exception.HDLLinkCode;

public class HDLLinkUtils {

    /**
     * 判断Link请求是否成功
     */
    public static boolean isLinkSucceed(Integer code) {
        return  (code == null) || (code == HDLLinkCode.SUCCEED) || (code == HDLLinkCode.BACKUP_SUCCEED);
    }

}
