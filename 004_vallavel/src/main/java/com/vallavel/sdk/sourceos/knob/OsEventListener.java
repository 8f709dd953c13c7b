package com.vallavel.sdk.sourceos.knob;

import android.os.IEventListener;

/**
 * <p>
 * 描述 os系统监听
 */
public abstract class OsEventListener extends IEventListener.Stub {
}
