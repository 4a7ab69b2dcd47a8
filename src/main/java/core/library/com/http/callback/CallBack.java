package core.library.com.http.callback;

import core.library.com.http.exception.ApiException;

/**
 * Request callbacks, all run on the main thread.
 */
public abstract class CallBack<T> {
    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
