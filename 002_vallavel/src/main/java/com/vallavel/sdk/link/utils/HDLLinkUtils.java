package com.vallavel.sdk.link.utils;

public class HDLLinkUtils {

    /**
     * 判断Link请求是否成功
     */
    public static boolean isLinkSucceed(Integer code) {
        return  (code == null) || (code == 0) || (code == 200);
    }

}
