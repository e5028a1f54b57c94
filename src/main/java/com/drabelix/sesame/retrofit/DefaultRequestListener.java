/*
 * Gives empty defaults for the pre-request, after-request and cancel callbacks, so subclasses only
 * supply success and failure.
 */
package com.drabelix.sesame.retrofit;

public abstract class DefaultRequestListener<T> implements RequestListener<T> {
    @Override
    public void onPreRequest() {

    }

    @Override
    public void onAfterRequest(T t) {

    }

    @Override
    public void onRequestCancel(int state_num) {

    }
}
