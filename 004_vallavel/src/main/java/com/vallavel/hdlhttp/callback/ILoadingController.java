package com.vallavel.hdlhttp.callback;

/**
 * <pre>
 *     @desc: 加载框控制
 * </pre>
 */
public interface ILoadingController {

    /**
     * 显示dialog
     */
    void showProgress();

    /**
     * 取消dialog
     */
    void cancelProgress();
}
