/*
 * DELETE with no body, so BaseRequest appends the merged text params to the URL query; file params
 * are not sent.
 */
package core.library.com.http.request;

import core.library.com.http.model.HttpParams;

import okhttp3.RequestBody;

/**
 * DELETE: params go in the query.
 */
public class DeleteRequest extends BaseRequest<DeleteRequest> {
    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBody body(HttpParams all) {
        return null;
    }

    @Override
    protected String method() {
        return "DELETE";
    }
}
