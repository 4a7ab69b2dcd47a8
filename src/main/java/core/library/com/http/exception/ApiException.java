package core.library.com.http.exception;

/**
 * A failed request: a non-2xx reply carries its HTTP status as code, any other failure ERROR.
 */
public class ApiException extends Exception {
    public static final int ERROR = -1;
    private final int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public ApiException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        this.code = ERROR;
    }

    public int getCode() {
        return code;
    }

    public static ApiException handle(Throwable e) {
        return e instanceof ApiException ? (ApiException) e : new ApiException(e);
    }
}
