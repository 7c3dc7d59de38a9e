/*
 * Wraps another OkHttp request body to report upload progress. contentType and contentLength come
 * from the wrapped body. writeTo routes the wrapped body's bytes through a ForwardingSink that
 * counts each write before passing it on. The listener is called on the writing thread, once per
 * write that reaches the counting sink.
 */
package com.mobile.cloudcubic.home.scanup;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装请求体：写出时统计已写字节数并上报给 ProgressRequestListener
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ProgressRequestListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing, so every progress call compares against the same total. If the
        // length is -1 (unknown), done is never reported as true.
        final long contentLength = contentLength();
        Sink countingSink = new ForwardingSink(sink) {
            // Starts at zero on each writeTo call, because a new sink is created every time.
            long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                if (progressListener != null) {
                    progressListener.onRequestProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            }
        };
        // Because of the buffer, the counting sink receives chunks rather than every small write,
        // so progress arrives in buffer-sized steps.
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        requestBody.writeTo(bufferedSink);
        // Without this flush, the last buffered bytes might not reach the counting sink, and the
        // final call with done true could be lost.
        bufferedSink.flush();
    }
}
