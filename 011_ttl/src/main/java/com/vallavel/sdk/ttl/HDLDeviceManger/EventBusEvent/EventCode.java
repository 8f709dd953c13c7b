/*
 * Result codes: zero marks success and negative values mark failures, separating a timeout from a
 * data error.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

public class EventCode {
    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * 超时失败
     */
    public static final int FAILURE_TIMEOUT = -1;

    /**
     * 数据错误失败
     */
    public static final int FAILURE_DATA_ERROR = -2;
}
