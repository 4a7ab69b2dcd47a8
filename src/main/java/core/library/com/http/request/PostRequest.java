/*
 * POST whose body comes from BodyRequest: explicit body, multipart or form.
 */
package core.library.com.http.request;

public class PostRequest extends BodyRequest<PostRequest> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "POST";
    }
}
