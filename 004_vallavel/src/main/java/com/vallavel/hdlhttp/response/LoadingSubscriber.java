/*
 * Adds a progress indicator to GsonSubscribe. The controller is held weakly, shown in onStart when
 * isOpenLoad is true, and cancelled before each onNext or on error. Parsing or error mapping then
 * continues in the parent class. Exceptions from the controller are printed and swallowed, so they
 * never stop delivery.
 */
package com.vallavel.hdlhttp.response;

import com.vallavel.hdlhttp.callback.ILoadingController;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *     @desc: 为LoadingSubscriber
 * </pre>
 */
public abstract class LoadingSubscriber<T> extends GsonSubscribe<T> {

    /**
     * 使用弱引用防止内存泄漏
     */
    private final WeakReference<ILoadingController> loadingReference;

    /**
     * Defaults to true; only the two-argument constructor can turn the dialog off.
     */
    private Boolean isOpenLoad = true;

    public LoadingSubscriber(ILoadingController controller) {
        super();
        loadingReference = new WeakReference<>(controller);
    }

    public LoadingSubscriber(ILoadingController controller, Boolean isOpenLoad) {
        super();
        loadingReference = new WeakReference<>(controller);
        this.isOpenLoad = isOpenLoad;
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (isOpenLoad&&loadingReference != null && loadingReference.get() != null) {
                loadingReference.get().showProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNext(String s) {
        try {
            // Cancellation does not check isOpenLoad, so cancelProgress is called even when
            // showProgress never ran.
            if (loadingReference != null && loadingReference.get() != null) {
                loadingReference.get().cancelProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onNext(s);
    }

    @Override
    public void onError(Throwable t) {
        try {
            if (loadingReference != null && loadingReference.get() != null) {
                loadingReference.get().cancelProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The parent maps the throwable to an HxException for the callback and then disposes
        // through onComplete.
        super.onError(t);
    }

}
