/*
 * Holds one process-wide network configuration and hands out request builders. Settings that
 * belong to OkHttp (timeouts, hostname verifier, interceptors) go into a shared
 * OkHttpClient.Builder and clear the cached client, so getOkHttpClient rebuilds it with the change
 * on its next call. Retry, cache and base-URL settings are plain fields that request classes read
 * through the getters. Every setter returns this so calls chain.
 */
package core.library.com.http;

import android.app.Application;

import core.library.com.http.cache.converter.SerializableDiskConverter;
import core.library.com.http.model.HttpHeaders;
import core.library.com.http.model.HttpParams;
import core.library.com.http.request.DeleteRequest;
import core.library.com.http.request.GetRequest;
import core.library.com.http.request.PostRequest;
import core.library.com.http.request.PutRequest;
import core.library.com.http.utils.HttpLog;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Global network settings (base URL, timeouts, retries, common headers and params, interceptors)
 * and the entry point for building requests on OkHttp.
 */
public final class EasyHttp {
    private static Application sContext;
    private static EasyHttp sInstance;

    /**
     * Lives as long as the instance so each setter can add to it. A client already built does not
     * see later changes, which is why those setters null the cached client.
     */
    private final OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
    /**
     * Null until first requested and again after any builder change; it is rebuilt lazily under
     * the instance lock.
     */
    private OkHttpClient client;
    private String baseUrl;
    private int retryCount;
    private int retryDelay;
    private int retryIncreaseDelay;
    private SerializableDiskConverter diskConverter;
    private long cacheMaxSize;
    private int cacheVersion;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();

    /**
     * Only stores the Application; it neither creates the instance nor applies any setting.
     */
    public static void init(Application app) {
        sContext = app;
    }

    public static synchronized EasyHttp getInstance() {
        // Lazy creation under the class lock, so concurrent first callers all get the same
        // instance.
        if (sInstance == null) sInstance = new EasyHttp();
        return sInstance;
    }

    public EasyHttp debug(String tag, boolean isPrintException) {
        HttpLog.tag = tag;
        HttpLog.allow = isPrintException;
        return this;
    }

    public EasyHttp setReadTimeOut(long readTimeOut) {
        // Milliseconds, so 15000 means fifteen seconds.
        okHttpBuilder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        // The next getOkHttpClient builds a client with this timeout, while a client already
        // handed out keeps its old value.
        client = null;
        return this;
    }

    public EasyHttp setWriteTimeOut(long writeTimeout) {
        okHttpBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public EasyHttp setConnectTimeout(long connectTimeout) {
        okHttpBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public EasyHttp setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    public EasyHttp setRetryIncreaseDelay(int retryIncreaseDelay) {
        this.retryIncreaseDelay = retryIncreaseDelay;
        return this;
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public EasyHttp setCacheDiskConverter(SerializableDiskConverter converter) {
        this.diskConverter = converter;
        return this;
    }

    public EasyHttp setCacheMaxSize(long maxSize) {
        this.cacheMaxSize = maxSize;
        return this;
    }

    public EasyHttp setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
        return this;
    }

    public EasyHttp setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        okHttpBuilder.hostnameVerifier(hostnameVerifier);
        client = null;
        return this;
    }

    public EasyHttp addCommonHeaders(HttpHeaders headers) {
        // Adds to the one headers object that getCommonHeaders returns; nothing in this class
        // clears it.
        commonHeaders.put(headers);
        return this;
    }

    public EasyHttp addCommonParams(HttpParams params) {
        commonParams.put(params);
        return this;
    }

    public EasyHttp addInterceptor(Interceptor interceptor) {
        okHttpBuilder.addInterceptor(interceptor);
        // Interceptors accumulate: each call appends one more, so adding the same interceptor
        // twice makes it run twice.
        client = null;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        // Synchronized, so two threads cannot both build a client at the same time.
        if (client == null) client = okHttpBuilder.build();
        return client;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public int getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    public static GetRequest get(String url) {
        // These static helpers only construct requests and do not touch the instance here. How a
        // request uses the global settings is up to its own class.
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static PutRequest put(String url) {
        return new PutRequest(url);
    }

    public static DeleteRequest delete(String url) {
        return new DeleteRequest(url);
    }

    public static void cancelSubscription(Disposable disposable) {
        // Null and already-disposed subscriptions are ignored, so a second call has no further
        // effect.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }
}
