/*
 * PUT, encoding its body exactly as POST does through BodyRequest.
 */
package core.library.com.http.request;

public class PutRequest extends BodyRequest<PutRequest> {
    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "PUT";
    }
}
