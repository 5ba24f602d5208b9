package com.music.kuxuanmusic.http;

/**
 * Results of an HttpClient call, always delivered on the main thread.
 */
public abstract class HttpCallback<T> {
    public abstract void onSuccess(T t);

    public abstract void onFail(Exception e);

    /**
     * Download progress as a fraction from 0 to 1.
     */
    public void onProgress(float progress) {
    }
}
