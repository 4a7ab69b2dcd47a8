package core.library.com.http.body;

/**
 * Upload progress: bytes written so far, the total, and whether the write is done.
 */
public interface ProgressResponseCallBack {
    void onResponseProgress(long bytesWritten, long contentLength, boolean done);
}
