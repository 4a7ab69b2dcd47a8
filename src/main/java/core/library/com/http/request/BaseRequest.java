/*
 * Builds and runs one HTTP call from a fluent, self-typed description. The setters only record
 * values; nothing is merged or resolved until execute(). On an io thread, execute() builds the
 * OkHttp Request from EasyHttp's shared settings plus this request's own, and runs it on a copy of
 * the client with any per-request timeouts. It then hands the text body, or an ApiException, to
 * the CallBack on the main thread. Subclasses choose only the method name and whether the params
 * become a body.
 */
package core.library.com.http.request;

import core.library.com.http.EasyHttp;
import core.library.com.http.body.ProgressResponseCallBack;
import core.library.com.http.callback.CallBack;
import core.library.com.http.exception.ApiException;
import core.library.com.http.model.HttpHeaders;
import core.library.com.http.model.HttpParams;
import core.library.com.http.utils.HttpLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request: the relative url joined to the base URL, common and own headers and params, and
 * the per-request timeouts. execute() runs it on the io scheduler, retries network failures as
 * EasyHttp's retry settings say, and calls back on the main thread.
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {
    private final String url;
    /**
     * Timeouts are in milliseconds. Zero or less keeps the shared client's value.
     */
    private long readTimeOut;
    private long writeTimeOut;
    private long connectTimeout;
    /**
     * These three flags are read by CustomSignInterceptor through the tag that build() attaches.
     */
    private boolean sign;
    private boolean accessToken;
    private boolean timeStamp;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();

    BaseRequest(String url) {
        this.url = url;
    }

    /**
     * This holds only if each subclass names itself as R, as GetRequest does with
     * BaseRequest<GetRequest>. Otherwise the chained calls throw ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return self();
    }

    public R writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return self();
    }

    public R connectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R params(String key, File file, ProgressResponseCallBack callBack) {
        params.put(key, file, callBack);
        return self();
    }

    public R sign(boolean sign) {
        this.sign = sign;
        return self();
    }

    public R accessToken(boolean accessToken) {
        this.accessToken = accessToken;
        return self();
    }

    public R timeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return self();
    }

    public boolean isSign() {
        return sign;
    }

    public boolean isAccessToken() {
        return accessToken;
    }

    public boolean isTimeStamp() {
        return timeStamp;
    }

    /**
     * The body for this method from the merged params, or null for a request without one.
     */
    protected abstract RequestBody body(HttpParams all);

    protected abstract String method();

    private Request build(EasyHttp http) {
        HttpParams all = new HttpParams();
        // Common params go in first, so a request param with the same name replaces the common
        // one.
        all.put(http.getCommonParams());
        all.put(params);
        String base = http.getBaseUrl();
        HttpUrl httpUrl = base == null ? HttpUrl.get(url) : HttpUrl.get(base).resolve(url);
        if (httpUrl == null) throw new IllegalArgumentException("bad url " + url);
        RequestBody body = body(all);
        // A null body (GET, DELETE) sends only the text params, as query parameters.
        if (body == null) {
            HttpUrl.Builder b = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : all.urlParamsMap.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
            httpUrl = b.build();
        }
        // The tag lets the interceptor read this request's sign, token and timestamp flags.
        Request.Builder rb = new Request.Builder().url(httpUrl).method(method(), body)
                .tag(BaseRequest.class, this);
        HttpHeaders allHeaders = new HttpHeaders();
        allHeaders.put(http.getCommonHeaders());
        allHeaders.put(headers);
        // header() replaces by name, and own headers have already overwritten common ones in
        // allHeaders, so each name goes out once.
        for (Map.Entry<String, String> e : allHeaders.headersMap.entrySet()) {
            rb.header(e.getKey(), e.getValue());
        }
        return rb.build();
    }

    private OkHttpClient client(EasyHttp http) {
        // newBuilder shares the base client's connection pool and interceptors; only positive
        // timeouts override its values.
        OkHttpClient.Builder b = http.getOkHttpClient().newBuilder();
        if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        if (connectTimeout > 0) b.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        return b.build();
    }

    /**
     * Network failures (IOException) are retried retryCount times, the n-th after
     * retryDelay + (n - 1) * retryIncreaseDelay ms; a non-2xx reply fails at once.
     */
    public Disposable execute(final CallBack<String> callBack) {
        final EasyHttp http = EasyHttp.getInstance();
        // Retry settings are read once, when execute is called, not on each retry.
        final int count = http.getRetryCount();
        final long delay = http.getRetryDelay();
        final long increase = http.getRetryIncreaseDelay();
        // Runs at once on the caller's thread, before the request is built.
        callBack.onStart();
        // Each retry subscribes again, so the request is rebuilt and the interceptor sets a fresh
        // timestamp and sign. Either onSuccess then onCompleted follows, or onError alone.
        return Observable.<String>create(emitter -> {
            try {
                // A bad url fails here with IllegalArgumentException, which is not retried.
                Request request = build(http);
                HttpLog.d("--> " + request.method() + " " + request.url());
                Call call = client(http).newCall(request);
                // Disposing the returned Disposable cancels the call in flight.
                emitter.setCancellable(call::cancel);
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        // An ApiException is not an IOException, so retryWhen passes it straight
                        // to onError with the HTTP status as its code.
                        throw new ApiException("HTTP " + response.code() + " " + response.message(), response.code());
                    }
                    // try-with-resources closes the response after reading; a missing body is
                    // delivered as "".
                    emitter.onNext(response.body() == null ? "" : response.body().string());
                    emitter.onComplete();
                }
            } catch (Exception e) {
                // tryOnError drops the error without a crash if the subscriber has already been
                // disposed.
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io())
                .retryWhen(errors -> {
                    // The counter belongs to this subscription. With count 3, delay 1000 and
                    // increase 500, the waits are 1000, 1500 and 2000 ms, and a fourth IOException
                    // goes to onError.
                    final int[] attempt = {0};
                    return errors.flatMap(e -> e instanceof IOException && attempt[0] < count
                            ? Observable.timer(delay + increase * attempt[0]++, TimeUnit.MILLISECONDS)
                            : Observable.<Long>error(e));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::onSuccess,
                        e -> callBack.onError(ApiException.handle(e)),
                        callBack::onCompleted);
    }
}
