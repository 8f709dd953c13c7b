package com.vallavel.sdk.connect.cloud;

import com.vallavel.hdlhttp.callback.HxException;
import com.google.gson.reflect.TypeToken;
import com.vallavel.hdlhttp.response.GsonSubscribe;
import com.vallavel.sdk.common.utils.gson.GsonConvert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Subclass with K fixed, e.g. new HDLResponse<String>() { ... }. onNext reads K from the nearest
 * parameterized superclass.
 */
public abstract class HDLResponse<K> extends GsonSubscribe<BaseInfo<K>> {

    /**
     * 接口请求成功
     *
     * @param response 接口返回的数据
     */
    public abstract void onResponse(K response);

    /**
     * 接口请求出错
     *
     * @param e 接口错误码和信息
     */
    public abstract void onFailure(HDLException e);


    @Override
    public void onNext(String response) {
        try {
            // K is read from the nearest parameterized superclass, so a non-generic intermediate
            // class works too. If no subclass names K, neither onSuccess nor onError is called.
            Class<?> cls = getClass();
            while (!(cls.getGenericSuperclass() instanceof ParameterizedType) && cls.getSuperclass() != HDLResponse.class) {
                cls = cls.getSuperclass();
            }
            Type superclass = cls.getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                Type[] actualTypeArguments = ((ParameterizedType) superclass).getActualTypeArguments();
                // Rebuilds BaseInfo<K> as a Type so Gson can parse the data field into K.
                Type parameterizedType = TypeToken.getParameterized(BaseInfo.class, actualTypeArguments).getType();
                BaseInfo<K> data = GsonConvert.fromJson(response, parameterizedType);
                onSuccess(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(HxException.handleException(e));
        }
    }

    @Override
    public final void onSuccess(BaseInfo<K> response) {
        // Only code 0 counts as success. The data is passed on even if it is null.
        if (response.getCode() == CloudCode.SUCCEED) {
            onResponse(response.getData());
        } else {
            onFailure(new HDLException(response.getCode(), response.getMessage()));
        }
    }

    @Override
    public final void onError(HxException e) {
        onFailure(new HDLException(e));
    }

}
