/*
 * Base of every callback used by PPCore.submit and ImageGetter; each hook is empty, so a subclass
 * overrides only the ones it needs.
 */
package com.brareno.core;

/**
 * Receives the outcome of an API call. onPrepare runs on the caller's thread before the call is
 * queued; onSuccess or onError run on the main looper.
 */
public abstract class ApiCallbackAdapter<T> {
    public void onPrepare() {
    }

    public void onSuccess(T result) {
    }

    public void onError(Throwable e) {
    }
}
