/*
 * Gives POST and PUT their body. A RequestBody set by requestBody() is sent as is, and the params
 * are then left out entirely. Otherwise the merged params are encoded, and because the body is
 * never null, they never go into the query.
 */
package core.library.com.http.request;

import core.library.com.http.body.ProgressRequestBody;
import core.library.com.http.model.HttpParams;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A request with a body: the one set by requestBody(), else a multipart form when files were
 * added (each file part reporting its upload progress), else a url-encoded form of the params.
 */
public abstract class BodyRequest<R extends BodyRequest<R>> extends BaseRequest<R> {
    private RequestBody requestBody;

    BodyRequest(String url) {
        super(url);
    }

    @SuppressWarnings("unchecked")
    public R requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return (R) this;
    }

    @Override
    protected RequestBody body(HttpParams all) {
        if (requestBody != null) return requestBody;
        // Any file makes the whole request multipart, with the text params as plain form-data
        // parts ahead of the file parts.
        if (!all.fileParamsMap.isEmpty()) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : all.urlParamsMap.entrySet()) {
                b.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, HttpParams.FileWrapper> e : all.fileParamsMap.entrySet()) {
                HttpParams.FileWrapper f = e.getValue();
                // Each file is sent as application/octet-stream under its own file name and
                // wrapped so its progress reaches its callback.
                RequestBody file = RequestBody.create(MediaType.parse("application/octet-stream"), f.file);
                b.addFormDataPart(e.getKey(), f.file.getName(), new ProgressRequestBody(file, f.callBack));
            }
            return b.build();
        }
        // With no files and no params, this still sends an empty form body rather than none.
        FormBody.Builder b = new FormBody.Builder();
        for (Map.Entry<String, String> e : all.urlParamsMap.entrySet()) {
            b.add(e.getKey(), e.getValue());
        }
        return b.build();
    }
}
