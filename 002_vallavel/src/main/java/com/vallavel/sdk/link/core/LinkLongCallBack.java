/*
 * Same reply handling as LinkCallBack, for callers that stay subscribed: the body is parsed into
 * BaseInfo<T>, a succeeding code hands the payload to onSuccess, and other outcomes become an
 * HDLLinkException for onError. Here onSuccess also receives the EventListener that delivered the
 * reply, which is the TimeoutTimer created by LinkSocket, so the receiver can later pass it to
 * LinkSocket.unbindEvent. onSucceed can run once per matching reply until that timer ends.
 */
package com.vallavel.sdk.link.core;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vallavel.sdk.link.event.EventListener;
import com.vallavel.sdk.link.exception.HDLLinkCode;
import com.vallavel.sdk.link.exception.HDLLinkException;
import com.vallavel.sdk.link.utils.HDLLinkUtils;
import com.vallavel.sdk.link.utils.gson.GsonUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class LinkLongCallBack<T> implements LinkSocketListener {

    public LinkLongCallBack() {
        mType = getType();
    }

    /**
     * Set once in the constructor from getType and used on every reply; unlike LinkCallBack there
     * is no fallback when it is null.
     */
    protected Type mType;

    @Override
    public final void onSucceed(LinkResponse msg, EventListener eventListener) {
        try {
            String jsonStr = msg.getData();
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    BaseInfo<T> linkResponse = GsonUtils.getGson().fromJson(jsonStr, mType);
                    if (linkResponse != null) {
                        // HDLLinkUtils.isLinkSucceed decides from the code, so one subscription
                        // can see both successes and errors across its replies.
                        if (HDLLinkUtils.isLinkSucceed(linkResponse.getCode())) {
                            onSuccess(linkResponse.getObjects(), eventListener);
                        } else {
                            HDLLinkException hdlLinkException;
                            Integer codeInt = linkResponse.getCode();
                            // A missing code is reported as DATA_FORMAT_ERROR instead of being
                            // wrapped from null.
                            if (codeInt != null) {
                                hdlLinkException = new HDLLinkException(codeInt);
                            } else {
                                hdlLinkException = new HDLLinkException(HDLLinkCode.DATA_FORMAT_ERROR);
                            }
                            onError(hdlLinkException);
                        }
                    } else {
                        HDLLinkException e = new HDLLinkException(HDLLinkCode.PARSE_ERROR);
                        e.setRawThrowable(e);
                        onError(e);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HDLLinkException exception = new HDLLinkException(HDLLinkCode.PARSE_ERROR);
                    exception.setRawThrowable(e);
                    onError(exception);
                }
            } else {
                // An empty reply body yields DATA_EMPTY_ERROR.
                onError(new HDLLinkException(HDLLinkCode.DATA_EMPTY_ERROR));
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(new HDLLinkException(e));
        }
    }

    @Override
    public final void onFailure(HDLLinkException e) {
        onError(new HDLLinkException(e));
    }

    public abstract void onSuccess(T data, EventListener eventListener);

    public abstract void onError(HDLLinkException e);

    /**
     * Called from the constructor, so any onError it triggers runs before subclass fields exist.
     */
    public Type getType() {
        try {
            // Walks up to the class that binds T, as LinkCallBack does. When T is not bound, the
            // fallback below is raw BaseInfo, so Gson builds objects as generic maps and lists.
            Class<?> cls = getClass();
            while (!(cls.getGenericSuperclass() instanceof ParameterizedType) && cls.getSuperclass() != LinkLongCallBack.class) {
                cls = cls.getSuperclass();
            }
            Type genType = cls.getGenericSuperclass();
            if (genType instanceof ParameterizedType) {
                Type[] types = ((ParameterizedType) genType).getActualTypeArguments();
                return TypeToken.getParameterized(BaseInfo.class, types).getType();
            }
        } catch (Exception e) {
            e.printStackTrace();
            HDLLinkException exception = new HDLLinkException(HDLLinkCode.PARSE_ERROR);
            exception.setRawThrowable(e);
            onError(exception);
        }
        return new TypeToken<BaseInfo>() {
        }.getType();
    }
}
