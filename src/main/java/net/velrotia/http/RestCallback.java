package net.velrotia.http;

/**
 * onStart runs on the calling thread; the others on the main thread, onFinish last.
 */
public interface RestCallback<T> {
    void onStart();

    void onSuccess(T result);

    void onFailure(Exception e);

    void onFinish(Object... tags);
}
