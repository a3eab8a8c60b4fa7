/*
 * OkHttp interceptor that records each call, whether it succeeds or fails, as a NetworkRequest and
 * hands it to the NetworkRequestRecorder from ServiceLocator. When the SDK instance is missing or
 * not initialized, the call is passed through untouched and nothing is recorded. Otherwise
 * intercept takes the start time and proceeds. On failure it sorts the exception into a status of
 * "t/o" or "n/r" with a readable message, records the entry and rethrows the same exception, so
 * callers see ordinary OkHttp errors. generateNetworkRequest builds each entry from the request,
 * the optional response and the error values, reading bodies through the two stringify helpers.
 */
package com.syvinor.shake.network;

import okio.Buffer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.Keep;

import com.syvinor.shake.internal.AppContextProvider;
import com.syvinor.shake.internal.ShakeSdkInstance;
import com.syvinor.shake.internal.NetworkRequestRecorder;
import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.internal.utils.BufferUtils;
import com.syvinor.shake.internal.utils.TimeUtils;
import com.syvinor.shake.internal.utils.AppLogger;
import com.syvinor.shake.internal.utils.HeaderUtils;
import com.syvinor.shake.internal.ServiceLocator;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
public class ShakeNetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Checked on every call, so recording follows the SDK's initialized state without
        // rebuilding the client.
        if (!isShakeInitialized()) {
            Request request = chain.request();
            return chain.proceed(request);
        }

        Request request = chain.request();
        // Both are taken before proceeding: timestamp marks when the call began, and startTime is
        // the base for the duration computed in generateNetworkRequest.
        String timestamp = TimeUtils.getCurrentTimestamp();
        long startTime = System.currentTimeMillis();

        Response response;
        try {
            response = chain.proceed(request);
        } catch (NoSuchElementException e) {
            // NoSuchElementException is unchecked; it is logged and recorded as a "t/o" entry,
            // then rethrown.
            AppLogger.log("Network request error", e);

            // Generate a network request with the appropriate error
            NetworkRequest networkRequest = generateNetworkRequest(request, null, timestamp,
                    startTime, "t/o", "No route available.");
            insertNetworkRequest(networkRequest);

            // Re-throw the exception to maintain normal error handling
            throw e;
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException extends InterruptedIOException, which extends IOException, so
            // these clauses must stay in order from most to least specific; otherwise the later
            // ones become unreachable and fail to compile.
            AppLogger.log("Network request error", e);

            NetworkRequest networkRequest = generateNetworkRequest(request, null, timestamp,
                    startTime, "t/o", "The request timed out.");
            insertNetworkRequest(networkRequest);

            throw e;
        } catch (InterruptedIOException e) {
            AppLogger.log("Network request error", e);

            NetworkRequest networkRequest = generateNetworkRequest(request, null, timestamp,
                    startTime, "t/o", "The request was interrupted.");
            insertNetworkRequest(networkRequest);

            throw e;
        } catch (IOException e) {
            AppLogger.log("Network request error", e);

            NetworkRequest networkRequest;

            // Cancellation is checked first, so a canceled call is never blamed on connectivity.
            if (chain.call().isCanceled()) {
                networkRequest = generateNetworkRequest(request, null, timestamp, startTime,
                        "n/r", "The request was canceled.");
            } else {
                // Order of cases: without Wi-Fi or cellular the message is "No network
                // connection."; connected but with a failed socket probe it is "No internet
                // available."; otherwise the exception's own message is kept, and String.valueOf
                // turns a null message into the text "null".
                if (isConnectionOn()) {
                    if (!isInternetAvailable()) {
                        networkRequest = generateNetworkRequest(request, null, timestamp,
                                startTime, "n/r", "No internet available.");
                    } else {
                        networkRequest = generateNetworkRequest(request, null, timestamp, startTime,
                                "n/r", String.valueOf(e.getLocalizedMessage()));
                    }
                } else {
                    networkRequest = generateNetworkRequest(request, null, timestamp, startTime,
                            "n/r", "No network connection.");
                }
            }

            insertNetworkRequest(networkRequest);

            throw e;
        } catch (Exception e) {
            // Any other exception, unchecked ones included, is recorded as "t/o" with its message
            // and rethrown unchanged.
            AppLogger.log("Network request error", e);
            NetworkRequest networkRequest = generateNetworkRequest(request, null, timestamp,
                    startTime, "t/o", String.valueOf(e.getLocalizedMessage()));
            insertNetworkRequest(networkRequest);
            throw e;
        }

        // No errors
        NetworkRequest networkRequest = generateNetworkRequest(request, response, timestamp,
                startTime, "", "");
        insertNetworkRequest(networkRequest);

        return response;
    }

    private NetworkRequest generateNetworkRequest(Request request, Response response,
            String timestamp, long startTime, String statusCodeErrorValue, String errorBodyValue)
            throws EOFException {

        String method = request.method();
        // A response, when present, always supplies its HTTP code; without one the caller's error
        // value is used, such as "t/o" for a timeout. responseBody falls back to errorBodyValue in
        // the same way.
        String statusCode = response != null ? String.valueOf(response.code())
                : "".equals(statusCodeErrorValue) ? "" : statusCodeErrorValue;
        String url = request.url().toString();
        // Also runs on failure paths, since the request itself is always available.
        String requestBody = stringifyRequestBody(request);
        Map<String, String> requestHeadersTransformed = HeaderUtils.flatten(request.headers().toMultimap());
        String responseBody = response != null ? stringifyResponseBody(response)
                : "".equals(errorBodyValue) ? "" : errorBodyValue;
        Map<String, String> responseHeadersTransformed = response != null
                ? HeaderUtils.flatten(response.headers().toMultimap())
                : new HashMap<String, String>();
        // Measured after both bodies are stringified, so the duration includes the time spent
        // reading them as well as the network call.
        long duration = System.currentTimeMillis() - startTime;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.setMethod(method);
        networkRequest.setStatusCode(statusCode);
        networkRequest.setUrl(url);
        networkRequest.setRequestBody(requestBody);
        networkRequest.setRequestHeaders(requestHeadersTransformed);
        networkRequest.setResponseBody(responseBody);
        networkRequest.setResponseHeaders(responseHeadersTransformed);
        networkRequest.setTimestamp(timestamp);
        networkRequest.setDuration(duration);

        return networkRequest;
    }

    private void insertNetworkRequest(NetworkRequest networkRequest) {
        // With a null recorder the entry is dropped, while the response or exception still goes
        // back to the caller.
        NetworkRequestRecorder networkRequestRecorder = ServiceLocator.getNetworkRequestRecorder();
        if (networkRequestRecorder != null) {
            networkRequestRecorder.addNetworkRequest(networkRequest, true);
        }
    }

    /**
     * Returns false when there is no app Context. From API 23 it reads the active network's
     * capabilities, and before that the NetworkInfo type. In both cases only Wi-Fi or cellular
     * count as connected; any other transport is reported as no connection.
     */
    private Boolean isConnectionOn() {
        if (AppContextProvider.getContext() == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) AppContextProvider.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            NetworkCapabilities activeNetwork = cm.getNetworkCapabilities(network);
            result = activeNetwork != null
                    && (activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
        } else {
            //noinspection deprecation
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null) {
                result = netInfo.getType() == ConnectivityManager.TYPE_WIFI
                        || netInfo.getType() == ConnectivityManager.TYPE_MOBILE;
            }
        }
        return result;
    }

    private Boolean isInternetAvailable() {
        try {
            // Blocks the calling thread for up to 1500 ms while it tries a TCP connect to a fixed
            // address on port 53. Any IOException, a timeout included, counts as no internet.
            int timeoutInMs = 1500;

            Socket sock = new Socket();
            SocketAddress sockaddr = new InetSocketAddress("8.8.8.8", 53);

            sock.connect(sockaddr, timeoutInMs);
            sock.close();

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private boolean isShakeInitialized() {
        ShakeSdkInstance shakeSdkInstance = ServiceLocator.getShakeSdkInstance();
        if (shakeSdkInstance != null) {
            return shakeSdkInstance.isInitialized();
        } else {
            return false;
        }
    }

    /**
     * Returns the body of a request as a string
     */
    private String stringifyRequestBody(Request request) throws EOFException {
        // Returns "" when there is no body, and "UNKNOWN ENCODING" when Content-Encoding is
        // anything other than identity or gzip. It returns "BINARY DATA" when the buffered bytes
        // are not judged plain text or the charset is null, and the decoded text otherwise.
        String stringifiedBody = "";

        RequestBody body = request.body();
        // Use UTF-8 charset by default if there is no charset specified in
        // the content-type of the request.
        Charset charset = StandardCharsets.UTF_8;

        if (body != null) {
            if (bodyHasUnknownEncoding(request.headers())) {
                stringifiedBody = "UNKNOWN ENCODING";
            } else {
                Buffer buffer = new Buffer();
                try {
                    // The body is copied into a local Buffer; a write failure is only logged, and
                    // whatever bytes were written are judged below.
                    body.writeTo(buffer);
                } catch (Exception e) {
                    AppLogger.log("Failed to write request body buffer", e);
                }

                MediaType contentType = body.contentType();
                if (contentType != null) {
                    // A charset parameter in the Content-Type overrides the UTF-8 default.
                    charset = contentType.charset(charset);
                }

                if (BufferUtils.isPlainText(buffer) && charset != null) {
                    stringifiedBody = buffer.readString(charset);
                } else {
                    stringifiedBody = "BINARY DATA";
                }
            }
        }
        return stringifiedBody;
    }

    private boolean bodyHasUnknownEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing header, identity or gzip (case-insensitive) is accepted; any other value, such
        // as br, counts as unknown.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity")
                && !contentEncoding.equalsIgnoreCase("gzip");
    }

    private String stringifyResponseBody(Response response) {
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            try {
                // peekBody copies at most 1,048,576 bytes (1 MiB) without consuming the real body,
                // so the app can still read the response; larger bodies are cut off at that
                // length.
                ResponseBody peek = response.peekBody(1024 * 1024);
                return peek.string();
            } catch (IOException e) {
                AppLogger.log("Failed retrieving response body", e);
            }
        }
        return "";
    }

}
