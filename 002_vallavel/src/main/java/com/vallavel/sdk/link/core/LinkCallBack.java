/*
 * Turns a raw LinkResponse into a typed result for one request. The reply body is parsed into
 * BaseInfo<T>, and its code decides between onSuccess with the payload and onError. Each parse or
 * transport problem in the paths below is wrapped as an HDLLinkException and sent to onError. The
 * Gson type is resolved once in the constructor by getType and kept in mType. The EventListener
 * argument is not used here; LinkLongCallBack is the variant that passes it on.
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

/**
 * Parses a reply body as BaseInfo<T> and sends it to onSuccess or onError. Subclasses must name T
 * concretely, e.g. new LinkCallBack<Foo>() {}, or objects parse as generic maps and lists.
 */
public abstract class LinkCallBack<T> implements LinkSocketListener {

    public LinkCallBack() {
        mType = getType();
    }

    /**
     * Parameterized BaseInfo type built by getType and read on every reply, so changing it after
     * construction changes how later replies parse.
     */
    protected Type mType;

    @Override
    public final void onSucceed(LinkResponse msg, EventListener eventListener) {
        try {
            String jsonStr = msg.getData();
            // A null or empty body reports DATA_EMPTY_ERROR without any parsing.
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    // getType can be overridden; if mType was left null, raw BaseInfo is used
                    // instead.
                    if (mType == null) {
                        mType = BaseInfo.class;
                    }
                    BaseInfo<T> linkResponse = GsonUtils.getGson().fromJson(jsonStr, mType);
                    if (linkResponse != null) {
                        if (HDLLinkUtils.isLinkSucceed(linkResponse.getCode())) {
                            onSuccess(linkResponse.getObjects());
                        } else {
                            HDLLinkException hdlLinkException;
                            Integer codeInt = linkResponse.getCode();
                            // A failing reply with no code field still reaches onError, as
                            // DATA_FORMAT_ERROR, instead of an exception built from null.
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

    public abstract void onSuccess(T data);

    public abstract void onError(HDLLinkException e);

    /**
     * Runs from the constructor, so an onError raised here runs before subclass fields are
     * initialised.
     */
    public Type getType() {
        try {
            // Walks up to the class that binds T, so new Mid(){} for Mid extends LinkCallBack<Foo>
            // reads Foo. A raw subclass falls through to raw BaseInfo, so objects parse as generic
            // maps and lists.
            Class<?> cls = getClass();
            while (!(cls.getGenericSuperclass() instanceof ParameterizedType) && cls.getSuperclass() != LinkCallBack.class) {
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
