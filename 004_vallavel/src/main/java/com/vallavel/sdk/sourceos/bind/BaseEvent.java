package com.vallavel.sdk.sourceos.bind;

import java.io.Serializable;

/**
 * <p>
 * 描述 发送的事件类型
 */
public interface BaseEvent extends Serializable {
    /**
     * 获取事件类型
     */
    String getEventType();
}
