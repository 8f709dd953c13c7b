/*
 * Source-retained string constants that restrict values annotated @EventType to the listed event
 * names, such as the binding type returned by BindAuthEvent.
 */
package com.vallavel.sdk.sourceos.bind;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * 描述 标注事件类型
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({
        EventType.TEST_TYPE,
        EventType.ON_PLUS_BINDING_TYPE
})
public @interface EventType {
    /**
     * 测试
     */
    String TEST_TYPE = "event_test_type";

    /**
     * 手持平板绑定或解绑成功
     */
    String ON_PLUS_BINDING_TYPE = "event_on_plus_binding_type";
}
