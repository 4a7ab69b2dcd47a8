/*
 * OkHttp interceptor that changes each request tagged with a BaseRequest according to that
 * request's flags, then passes it on. The timestamp is set on the URL before signing, so it is
 * part of the signed text. The token header goes only into the builder, so it is never signed.
 */
package core.library.com.http.interceptor;

import android.text.TextUtils;

import core.library.com.Utils.Cacher;
import core.library.com.http.request.BaseRequest;
import core.library.com.http.utils.Utils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Applies a request's flags: timeStamp(true) adds query param "timeStamp" (ms), accessToken(true)
 * adds the cached JWT as header "JWT_TOKEN" when none is set, and sign(true) adds header "sign",
 * the MD5 of the sorted query and form params as "k=v&..." followed by any non-form body text.
 */
public class CustomSignInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        BaseRequest<?> flags = request.tag(BaseRequest.class);
        // Only requests built by BaseRequest carry this tag; other requests pass through
        // unchanged.
        if (flags == null) return chain.proceed(request);
        Request.Builder builder = request.newBuilder();
        HttpUrl.Builder url = request.url().newBuilder();
        if (flags.isTimeStamp()) {
            url.setQueryParameter("timeStamp", String.valueOf(System.currentTimeMillis()));
        }
        // A JWT_TOKEN header already on the request wins over the cached token.
        if (flags.isAccessToken() && request.header("JWT_TOKEN") == null) {
            Object token = Cacher.get("JWTTOKEN");
            if (token != null && !TextUtils.isEmpty(token.toString())) {
                builder.header("JWT_TOKEN", token.toString());
            }
        }
        HttpUrl httpUrl = url.build();
        if (flags.isSign()) {
            // The TreeMap sorts by key, so param order does not change the signature. For example,
            // query b=2&a=1 signs as "a=1&b=2&". A form field with a query param's name replaces
            // it, and a repeated query name keeps only its first value.
            TreeMap<String, String> sorted = new TreeMap<>();
            for (String name : httpUrl.queryParameterNames()) {
                sorted.put(name, httpUrl.queryParameter(name));
            }
            RequestBody body = request.body();
            if (body instanceof FormBody) {
                FormBody form = (FormBody) body;
                for (int i = 0; i < form.size(); i++) sorted.put(form.name(i), form.value(i));
            }
            Buffer text = new Buffer();
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                text.writeUtf8(e.getKey()).writeUtf8("=").writeUtf8(String.valueOf(e.getValue())).writeUtf8("&");
            }
            // Form fields are already in the map, and multipart bodies add nothing. Any other
            // body, such as JSON, appends its raw bytes after the trailing "&".
            if (body != null && !(body instanceof FormBody) && !(body instanceof MultipartBody)) {
                body.writeTo(text);
            }
            builder.header("sign", Utils.md5(text.inputStream()));
        }
        return chain.proceed(builder.url(httpUrl).build());
    }
}
