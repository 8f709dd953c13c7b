package com.vallavel.hdlhttp.callback;

/**
 * <pre>
 *     @desc: CallBack
 * </pre>
 */
public interface ICallBack<T> {
    /**
     * 成功后的回调
     *
     * @param data
     */
    void onSuccess(T data);

    /**
     * 未成功的回调
     *
     * @param e
     */
    void onError(HxException e);

}
