/*
 * Callback contract for the dispatcher: onMessage delivers posts, and onCancel follows removal.
 */
package com.vallavel.sdk.link.event;

public interface EventListener<T> {

    void onMessage(T o);

    void onCancel();

}
