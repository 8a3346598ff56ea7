package com.calvilor.utils;

/**
 * Receives, on the main thread, the result of background work.
 */
public interface BgProcessCompleteListener<T> {
    /**
     * Runs on the main thread, so it may touch views but must not do long work.
     */
    void onComplete(T result);
}
