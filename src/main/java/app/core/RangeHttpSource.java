/*
 * Streams a remote file from a byte offset over HTTP through one shared OkHttp client. open keeps
 * the response and its body stream and returns a status code, read pulls bytes from that stream,
 * and close releases both.
 */
package app.core;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class RangeHttpSource {
    public InputStream stream;

    public Response response;
    public byte[] buffer;

    public long contentLength;

    public static volatile OkHttpClient httpClient = null;
    /**
     * The volatile field makes a client built inside the lock visible to every thread, so at most
     * one client is created.
     */
    public static OkHttpClient getHttpClient() {
        if (null == httpClient) {
            synchronized (RangeHttpSource.class) {
                if (null == httpClient) {
                    httpClient = ProxyHelper.createHttpClient();
                }
            }
        }
        return httpClient;
    }

    public void close() {
        try {
            if (null != stream) {
                stream.close();
            }
            if (null != response) {
                response.close();
            }
        } catch (Exception e) {
            // nothing to do
        } finally {
            // Cleared even if a close throws, so a later read returns -3000 and close can safely
            // be called again.
            stream = null;
            response = null;
        }
    }

    public int open(String filePath, long position) {
        try {
            // A position of 1024 sends "bytes=1024-", which asks for everything from that offset
            // to the end.
            Request request = new Request.Builder()
                    .addHeader("Range", "bytes=" + position + "-")
                    .url(filePath)
                    .build();
            response = getHttpClient().newCall(request).execute();
            // An unsuccessful status or a missing body returns -3001 with the response still
            // assigned, so close is still needed.
            if (!response.isSuccessful() || null == response.body()) {
                return -3001;
            }
            contentLength = response.body().contentLength();
            stream = response.body().byteStream();
            if (FileUtils3.hasSpaceFor(contentLength)) {
                buffer = new byte[10 * 1024];
                AppInitializer.INSTANCE.initialize();
            } else {
                // Returned when FileUtils3.hasSpaceFor rejects the length, after the stream has
                // already been opened.
                return -3003;
            }
        } catch (Exception e) {
            CrashReporter.INSTANCE.handleThrowable(e);
            return -3001;
        }
        return 0;
    }

    public long getContentLength() {
        return contentLength;
    }

    public int read(byte[] buffer) {
        if (null == stream) {
            // Returns -3000 when no stream is open or the read throws; otherwise it returns the
            // byte count, or -1 at the end of the stream.
            return -3000;
        }
        try {
            return stream.read(buffer);
        } catch (Exception e) {
            CrashReporter.INSTANCE.handleThrowable(e);
        }
        return -3000;
    }
}
