/*
 * Base receiver that routes cloud broadcasts by action to two empty hooks that subclasses
 * override. A token-invalid action calls onLogOut, and an API-error action reads its code and
 * message extras before calling onOtherError.
 */
package com.vallavel.sdk.connect.cloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public abstract class CloudBroadcast extends BroadcastReceiver {
    public static final String KEY_API_CODE = "key_api_code";
    public static final String KEY_API_MESSAGE = "key_api_message";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null || TextUtils.isEmpty(action)) {
            return;
        }
        // Any other action, such as the token-refresh action, matches no case and is ignored.
        switch (action) {
            case CloudBroadcastAction.REFRESH_TOKEN_INVALID_ACTION:
                onLogOut();
                break;
            case CloudBroadcastAction.API_ERROR_ACTION:
                try {
                    String message = intent.getStringExtra(KEY_API_MESSAGE);
                    // A missing code extra yields -1.
                    int code = intent.getIntExtra(KEY_API_CODE, -1);
                    onOtherError(code, message);
                } catch (Exception e) {
                    // If reading the extras throws, the hook still runs, with -1 and the exception
                    // message.
                    onOtherError(-1, e.getMessage());
                }
                break;
        }
    }

    public void onLogOut() {

    }

    public void onOtherError(int code, String message) {

    }
}
