/*
 * GET: returning no body makes BaseRequest put the merged text params into the URL query.
 */
package core.library.com.http.request;

import core.library.com.http.model.HttpParams;

import okhttp3.RequestBody;

/**
 * GET: params go in the query.
 */
public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBody body(HttpParams all) {
        return null;
    }

    @Override
    protected String method() {
        return "GET";
    }
}
