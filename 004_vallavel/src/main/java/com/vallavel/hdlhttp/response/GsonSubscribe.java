package com.vallavel.hdlhttp.response;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.vallavel.hdlhttp.callback.HxException;
import com.vallavel.hdlhttp.callback.ICallBack;
import com.vallavel.sdk.common.utils.gson.GsonConvert;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * <pre>
 *     @desc: GsonSubscribe
 * </pre>
 */
public abstract class GsonSubscribe<T> extends DisposableSubscriber<String> implements ICallBack<T>, Serializable {

    protected Type mType;

    /**
     * Reads T from the nearest parameterized superclass, so subclass with a concrete type, e.g.
     * new LoadingSubscriber<User>(c) {}, directly or through a non-generic intermediate class.
     * With none, mType is the raw class below GsonSubscribe.
     */
    @Keep
    public GsonSubscribe() {
        //获取泛型
        Class<?> cls = getClass();
        while (!(cls.getGenericSuperclass() instanceof ParameterizedType) && cls.getSuperclass() != GsonSubscribe.class) {
            cls = cls.getSuperclass();
        }
        Type superclass = cls.getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        } else {
            mType = superclass;
        }

    }

    @Override
    public void onNext(String s) {
        // Exact match only: for T = String the body is passed unparsed.
        if (String.class == mType) {
            //为string类型
            onSuccess((T) s);
        } else if (!TextUtils.isEmpty(s)){
            //其他
            try {
                // Errors during parsing or conversion come back through onError as a PARSE_ERROR
                // or UNKNOWN HxException.
                JsonElement jsonElement = JsonParser.parseString(s);
                if (jsonElement!=null){
                    T data = GsonConvert.getGson().fromJson(jsonElement, mType);
                    onSuccess(data);
                }else {
                    onSuccess(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onError(HxException.handleException(e));
            }
        }
    }

    /**
     * Maps the throwable, then disposes, so no further events are handled after an error.
     */
    @Override
    public void onError(Throwable t) {
        onError(HxException.handleException(t));
        onComplete();
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) dispose();
    }

}
