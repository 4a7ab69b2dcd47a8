/*
 * Wraps the EasyHttp client in one shared object that sends GET, POST, PUT, DELETE and file-upload
 * requests and hands results to an HttpResponse callback. Init must run first, because it sets up
 * EasyHttp with the base URL, timeouts, retry policy, disk cache, common header, signing
 * interceptor and hostname check. Each go() call builds a request for the chosen method, adds
 * headers and parameters, runs it and stores the returned Disposable in subscription, which
 * onDestroy() cancels. Each success path first hands the raw body to onGetJson, then converts it
 * with Gson to the callback's type argument and calls onResponse. Transport errors and conversion
 * errors both reach onError.
 */
package core.library.com.http;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import core.library.com.Utils.ActivityManager;
import core.library.com.Utils.Cacher;
import core.library.com.http.body.ProgressResponseCallBack;
import core.library.com.http.cache.converter.SerializableDiskConverter;
import core.library.com.http.callback.CallBack;
import core.library.com.http.callback.ProgressDialogCallBack;
import core.library.com.http.exception.ApiException;
import core.library.com.http.interceptor.CustomSignInterceptor;
import core.library.com.http.model.HttpHeaders;
import core.library.com.http.model.HttpParams;
import core.library.com.http.request.DeleteRequest;
import core.library.com.http.request.GetRequest;
import core.library.com.http.request.PostRequest;
import core.library.com.http.request.PutRequest;
import core.library.com.http.utils.HttpLog;
import core.library.com.http.utils.Utils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Reflection in go() and upload() reads T from the generic superclass of the callback. Callers
 * must pass an anonymous subclass such as new HttpResponse<Foo>(){} or a class that extends
 * HttpResponse<Foo>. Otherwise the cast fails and the caller gets onError instead of onResponse.
 */
public class HttpRequst {
    /**
     * Created by the first getInstance() call, and every later call returns that same object, so
     * the Init settings and subscription are shared by all callers.
     */
    private static HttpRequst instance = null;

    /**
     * Timeouts in milliseconds (60 * 1000 = 60000, one minute). Init passes them to EasyHttp once,
     * and go() reads them again for each request it builds, so a later change reaches go() but not
     * upload().
     */
    public int ReadTimeOut = 60 * 1000;
    public int WriteTimeOut = 60 * 1000;
    public int ConnectTimeout = 60 * 1000;

    /**
     * Set only by Init; go() reads it just to log when Init has not run.
     */
    private Application application;
    /**
     * Base URL given to EasyHttp, to the hostname check and to the POST log line.
     */
    private String baseurl;
    /**
     * Only the most recently started request is kept. Each call to go() overwrites it, so
     * onDestroy() can cancel only that one.
     */
    private Disposable subscription;

    /**
     * Package-private, so code outside this package reaches the shared object through
     * getInstance().
     */
    HttpRequst() {

    }

    public static HttpRequst getInstance() {
        if (instance == null) {
            instance = new HttpRequst();
        }
        return instance;
    }

    /**
     * One Gson instance serves every request, both to write POST bodies and to read replies.
     */
    private Gson gson = new Gson();

    /**
     * Sets up the global EasyHttp instance, including a disk cache of 50 * 1024 * 1024 = 52428800
     * bytes and a hostname verifier built from baseurl. go() and upload() rely on the base URL and
     * interceptor set here.
     */
    public void Init(Application application, String baseurl) {
        this.application = application;
        this.baseurl = baseurl;

        EasyHttp.init(application);
        //可以全局统一设置全局参数
        HttpHeaders headers = new HttpHeaders();
        // Added to every request as a common header; go() may add JWT_TOKEN per request on top of
        // it.
        headers.put("token", "10000000000");
        // Left empty, so no common parameters are added.
        HttpParams params = new HttpParams();
        //以下都不是必须的，根据需要自行选择
        EasyHttp.getInstance()
                .debug("RxEasyHttp", false)
                .setReadTimeOut(ReadTimeOut)
                .setWriteTimeOut(WriteTimeOut)
                .setConnectTimeout(ConnectTimeout)
                .setRetryCount(3)//默认网络不好自动重试3次
                .setRetryDelay(500)//每次延时500ms重试
                .setRetryIncreaseDelay(500)//每次延时叠加500ms
                .setBaseUrl(baseurl)
                .setCacheDiskConverter(new SerializableDiskConverter())//支持多种磁盘缓存转化，不设置默认使用SerializableDisk
                .setCacheMaxSize(50 * 1024 * 1024)
                .setCacheVersion(1)//如果cacheMode不为NONE，必须设置版本号，否则报错
                .setHostnameVerifier(new UnSafeHostnameVerifier(baseurl))
                .addCommonHeaders(headers)//设置全局公共头
                .addCommonParams(params)//设置全局公共参数
                .addInterceptor(new CustomSignInterceptor());
    }

    /**
     * Shortcut with no parameters and no custom headers, so it sends a POST that uses the
     * JWT_TOKEN fallback header.
     */
    public <T> HttpResponse go(String url, HttpResponse<T> httpResponse) {
        return go(url, null, httpResponse);
    }

    /**
     * Sends createParams as a JSON POST body with the default headers.
     */
    public <T> HttpResponse go(String url, HashMap<String, Object> createParams,
                               HttpResponse<T> httpResponse) {
        return go(url, createParams, null, httpResponse);
    }

    /**
     * Makes POST the default method.
     */
    public <T> HttpResponse go(String url,
                               HashMap<String, Object> createParams,
                               HashMap<String, Object> header,
                               HttpResponse<T> httpResponse) {
        return go(url, createParams, header, Method.POST, httpResponse);
    }

    /**
     * Returns the httpResponse it was given as soon as the request is started, and results arrive
     * later through its methods. A method other than GET, POST, PUT or DELETE, including null,
     * matches no branch, so nothing is sent and no callback fires.
     */
    public <T> HttpResponse go(String url, HashMap<String, Object> createParams,
                               HashMap<String, Object> header, Method method, final HttpResponse<T> httpResponse) {
        // This check only writes a log line, and the request is still built and sent.
        if (application == null) {
            Logger.e("请先初始化网络请求框架");
        }
        if (method == Method.GET) {
            GetRequest request = EasyHttp.get(url);
            request.readTimeOut(ReadTimeOut);
            request.writeTimeOut(WriteTimeOut);
            request.connectTimeout(ConnectTimeout);
            // Caller headers replace the token fallback entirely: with a non-null map, even an
            // empty one, JWT_TOKEN is not added.
            if (header != null) {
                for (String key : header.keySet()) {
                    request.headers(key, String.valueOf(header.get(key)));
                }
            } else {
                HashMap<String, Object> parames = new HashMap<String, Object>();
                // The token cached under JWTTOKEN is sent as the JWT_TOKEN header only when it is
                // non-empty, so a null or empty token adds no header.
                String token = (String) Cacher.get("JWTTOKEN");
                if (!TextUtils.isEmpty(token)) {
                    parames.put("JWT_TOKEN", token);
                }
                for (String key : parames.keySet()) {
                    request.headers(key, String.valueOf(parames.get(key)));
                }
            }
            if (createParams != null) {
                for (String key : createParams.keySet()) {
                    // String.valueOf turns a null value into the text "null", so that key is still
                    // sent.
                    request.params(key, String.valueOf(createParams.get(key)));
                }
            }

            // Every branch asks EasyHttp to sign its request.
            request.sign(true);
            subscription = request.execute(new CallBack<String>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(ApiException e) {
                    Logger.e("------------onError" + e.getMessage());
                    // Network and server failures arrive here as ApiException, and onResponse is
                    // not called for them.
                    httpResponse.onError(e, e.getMessage());
                }

                @Override
                public void onSuccess(String json) {
                    Logger.json(json);
                    httpResponse.onGetJson(json);
                    // onGetJson has already received the raw body, so a failed conversion to T
                    // still leaves the caller with the text. A failed conversion reaches the
                    // caller's onError.
                    try {
                        // For new HttpResponse<List<User>>(){} this yields the full List<User>
                        // type, so Gson builds typed User objects rather than plain maps.
                        Type type = ((ParameterizedType) httpResponse.getClass().
                                getGenericSuperclass()).getActualTypeArguments()[0];
                        T data = (T) gson.fromJson(json, type);
                        httpResponse.onResponse(data);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        httpResponse.onError(e, e.getMessage());
                    }
                }
            });
        } else if(method == Method.POST){
            PostRequest request = EasyHttp.post(url);
            request.readTimeOut(ReadTimeOut);
            request.writeTimeOut(WriteTimeOut);
            request.connectTimeout(ConnectTimeout);
            if (header != null) {
                for (String key : header.keySet()) {

                    request.headers(key, String.valueOf(header.get(key)));
                }
            }
            else {
                HashMap<String, Object> parames = new HashMap<String, Object>();
                // Unlike GET, a found token here also adds a JSON Content-Type header; without a
                // token no header is added at all.
                String token = (String) Cacher.get("JWTTOKEN");
                if (!TextUtils.isEmpty(token)) {
                    parames.put("JWT_TOKEN", token);
                    parames.put("Content-Type","application/json");
                }
                for (String key : parames.keySet()) {
                    request.headers(key, String.valueOf(parames.get(key)));
                }

            }
            // Any failure while building the body is printed and swallowed, and the request is
            // still sent without that body.
            try{
                // urlparms only feeds the log line. Example: {a=1, b=2} gives "a=1&b=2&", and the
                // substring drops the last "&" to log baseurl + url + "?a=1&b=2". HashMap order is
                // not fixed, so the pairs may appear in another order.
                String urlparms ="";
                if (createParams != null) {
                    for (String key : createParams.keySet()) {
                        urlparms += key + "=" + createParams.get(key) + "&";
                    }
                    if (urlparms.length()>0)
                        Logger.d("url:"+baseurl + url+"?"+urlparms.substring(0,urlparms.length()-1));
                    // Gson writes the map as one JSON object, e.g. {"a":1,"b":"x"}, which becomes
                    // the body; with null createParams no body is set.
                    String urlParmsJson = gson.toJson(createParams);
                    Logger.d("urlParms:"+urlParmsJson);
                    RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), urlParmsJson);
                    request.requestBody(body);
                }
            }catch (Exception e){e.printStackTrace();}
            request.readTimeOut(ReadTimeOut);
            request.writeTimeOut(WriteTimeOut);
            request.connectTimeout(ConnectTimeout);

            request.sign(true);
            subscription = request.execute(new CallBack<String>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(ApiException e) {
                    Logger.e("------------onError" + e.getMessage());
                    httpResponse.onError(e, e.getMessage());

                }

                @Override
                public void onSuccess(String json) {
                    Logger.json(json);
                    httpResponse.onGetJson(json);
                    try {
                        Type type = ((ParameterizedType) httpResponse.getClass().
                                getGenericSuperclass()).getActualTypeArguments()[0];
                        // The body is parsed twice: once as BaseModel for the status code and once
                        // as T. If it does not parse as BaseModel, the exception skips onResponse
                        // as well as the logout, and goes to onError.
                        BaseModel baseModel = gson.fromJson(json, BaseModel.class);
                        T data = (T) gson.fromJson(json, type);
                        // onResponse runs before the 401 check, so the caller gets the data even
                        // when the session is ended just after.
                        httpResponse.onResponse(data);
                        // Only the POST branch checks this code. A 401 finishes all tracked
                        // activities, clears every Cacher entry (including JWTTOKEN) and starts
                        // the login screen by class name from the current activity with
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (baseModel.getCode()==401){
                            //退出登录做的操作
                            ActivityManager.getInstance().finishAllActivity();
                            Cacher.clear();
                            Intent intent = new Intent();
                            intent.setClassName(ActivityManager.getInstance().getCurrentActivity(),"com.fy.EmployeeEnd.ui.loginactivity.Login_Activity");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ActivityManager.getInstance().getCurrentActivity().startActivity (intent);

                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        httpResponse.onError(e, e.getMessage());
                    }
                }

            });
        }
        else if(method == Method.PUT){
            // PUT and DELETE send createParams as plain request parameters, not a JSON body, and
            // add no JWT_TOKEN fallback when header is null.
            PutRequest request = EasyHttp.put(url);
            // A null createParams sends no parameters.
            if (createParams != null) for (String key : createParams.keySet())
            {
                request.params(key,String.valueOf(createParams.get(key)));
            }
            if (header != null) {
                for (String key : header.keySet()) {
                    request.headers(key, String.valueOf(header.get(key)));
                }
            }
            request.sign(true);
            request.readTimeOut(ReadTimeOut);
            request.writeTimeOut(WriteTimeOut);
            request.connectTimeout(ConnectTimeout);
            subscription = request.execute(new CallBack<String>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(ApiException e) {
                    Logger.e("------------onError" + e.getMessage());
                    httpResponse.onError(e, e.getMessage());

                }

                @Override
                public void onSuccess(String json) {
                    Logger.json(json);
                    httpResponse.onGetJson(json);
                    try {
                        Type type = ((ParameterizedType) httpResponse.getClass().
                                getGenericSuperclass()).getActualTypeArguments()[0];
                        T data = (T) gson.fromJson(json, type);
                        httpResponse.onResponse(data);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        httpResponse.onError(e, e.getMessage());
                    }
                }

            });
        }
        else if(method == Method.DELETE){
            // Works like the PUT branch except for the HTTP method.
            DeleteRequest request = EasyHttp.delete(url);
            // A null createParams sends no parameters.
            if (createParams != null) for (String key : createParams.keySet())
            {
                request.params(key,String.valueOf(createParams.get(key)));
            }
            if (header != null) {
                for (String key : header.keySet()) {
                    request.headers(key, String.valueOf(header.get(key)));
                }
            }
            request.sign(true);

            request.readTimeOut(ReadTimeOut);
            request.writeTimeOut(WriteTimeOut);
            request.connectTimeout(ConnectTimeout);
            subscription = request.execute(new CallBack<String>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(ApiException e) {
                    Logger.e("------------onError" + e.getMessage());
                    httpResponse.onError(e, e.getMessage());

                }

                @Override
                public void onSuccess(String json) {
                    Logger.json(json);
                    httpResponse.onGetJson(json);
                    try {
                        Type type = ((ParameterizedType) httpResponse.getClass().
                                getGenericSuperclass()).getActualTypeArguments()[0];
                        T data = (T) gson.fromJson(json, type);
                        httpResponse.onResponse(data);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        httpResponse.onError(e, e.getMessage());
                    }
                }

            });
        }
        // This is the same object that was passed in.
        return httpResponse;
    }


    /**
     * Posts the file at path as the multipart field "file" along with its hash and name. Unlike
     * go(), it returns nothing and does not store its Disposable, so onDestroy() cannot cancel an
     * upload. It sets no per-request timeouts.
     */
    public <T> void upload(String url, String path, final HttpResponse<T> httpResponse) {
        File file = new File(path);

        PostRequest request = EasyHttp.post(url);
        // fileMd5 comes from Utils.getMD5Three(path); fileName is the last part of the path, e.g.
        // "/sdcard/pics/a.jpg" gives "a.jpg".
        request.params("fileMd5", Utils.getMD5Three(path));
        request.params("fileName", file.getName());
        request.accessToken(true);
        request.timeStamp(true);//追加时间戳
        //参数名，上传的文件
        request.params("file", file, new ProgressResponseCallBack() {
            // Progress is only logged and never passed to httpResponse, so onResponse(float, T) is
            // not called.
            @Override
            public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {
                Logger.e("*********bytesWritten" + bytesWritten);
                Logger.e("*********contentLength" + contentLength);
                Logger.e("*********done" + done);
            }
        });
        request.accessToken(true);
        request.timeStamp(true);//追加时间戳
        request.execute(new ProgressDialogCallBack<String>(null, false, true) {
                            @Override
                            public void onError(ApiException e) {
                                // The ProgressDialogCallBack handling runs first, then the
                                // caller's onError.
                                super.onError(e);
                                httpResponse.onError(e, e.getMessage());
                            }

                            @Override
                            public void onSuccess(String json) {
                                // Follows the same order as go(): raw text first, then typed
                                // conversion, with conversion failures sent to onError. There is
                                // no 401 check here.
                                httpResponse.onGetJson(json);
                                try {
                                    Type type = ((ParameterizedType) httpResponse.getClass().
                                            getGenericSuperclass()).getActualTypeArguments()[0];
                                    T data = (T) gson.fromJson(json, type);
                                    httpResponse.onResponse(data);
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                    httpResponse.onError(e, e.getMessage());
                                }
                            }
                        }
        );
    }

    /**
     * Cancels only the Disposable from the latest go() call. The field is not cleared, so calling
     * this again passes the same Disposable again.
     */
    public void onDestroy() {
        if (subscription != null)
            EasyHttp.cancelSubscription(subscription);
    }

    /**
     * Accepts a server name only when it appears inside the base URL string and the platform's
     * default verifier also accepts it.
     */
    public class UnSafeHostnameVerifier implements HostnameVerifier {

        private String host;

        public UnSafeHostnameVerifier(String host) {
            this.host = host;
            HttpLog.i("###############　UnSafeHostnameVerifier " + host);

        }

        @Override
        public boolean verify(String hostname, SSLSession session) {

            HttpLog.i("############### verify " + hostname + " " + host);

            if (host == null || "".equals(host) || !host.contains(hostname))
                return false;
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }

    }
}
