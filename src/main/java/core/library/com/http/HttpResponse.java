/*
 * Callback base for HttpRequst whose empty methods let subclasses override only the events they
 * need.
 */
package core.library.com.http;

public abstract class HttpResponse<T> {

    public void onGetJson(String json) {
    }

    public void onResponse(T data) {
    }

    public void onError(Exception e, String state) {
    }

    public void onResponse(float progress, T t) {
    }
}
