/*
 * Reports upload progress. writeTo wraps OkHttp's sink in a counting ForwardingSink and lets the
 * wrapped body write through it. Each chunk that reaches the real sink adds to a running total
 * passed to the callback. Content type and length come straight from the wrapped body.
 */
package core.library.com.http.body;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a body and reports the bytes written to the callback, at most every 100 ms and once done.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final ProgressResponseCallBack callBack;

    public ProgressRequestBody(RequestBody delegate, ProgressResponseCallBack callBack) {
        this.delegate = delegate;
        this.callBack = callBack;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written;
            long last;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                long now = System.currentTimeMillis();
                // This needs a known length: when contentLength is -1, written never equals it and
                // no report is marked done.
                boolean done = written == total;
                // last starts at 0, so the first chunk always reports. For example, chunks at T,
                // T+40 and T+120 ms report at T and T+120 only.
                if (callBack != null && (done || now - last >= 100)) {
                    last = now;
                    callBack.onResponseProgress(written, total, done);
                }
            }
        });
        delegate.writeTo(counting);
        // The counting buffer holds bytes until it is flushed; without this call the tail would
        // neither reach the real sink nor be counted.
        counting.flush();
    }
}
