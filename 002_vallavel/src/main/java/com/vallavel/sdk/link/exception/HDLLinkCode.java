/*
 * Integer result codes shared by the link layer: 0 and 200 signal success, and negative values
 * signal failures.
 */
package com.vallavel.sdk.link.exception;

public @interface HDLLinkCode {

    int SUCCEED = 0;

    int BACKUP_SUCCEED = 200;

    int ERROR = -200;

    int UNKNOWN_ERROR = -6000;

    /**
     * 超时
     */
    int TIMEOUT = -6001;

    int GATEWAY_ID_LOSS = -6002;

    int PARSE_ERROR = -6003;

    int DATA_EMPTY_ERROR = -6004;

    int DATA_FORMAT_ERROR = -6005;

}
