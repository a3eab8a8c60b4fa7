/*
 * Turns an HttpURLConnection response into either its body text or a typed exception chosen by
 * status code. handleResponse first calls readResponseBody, which reads the input stream for 200,
 * 201 and 202, the error stream for any other code, and nothing for 429. readStream gunzips when
 * the Content-Encoding header is exactly "gzip" and decodes the bytes as UTF-8. Success codes
 * return the body, listed error codes throw their own exception carrying the body, and any other
 * code throws AppException.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class DefaultResponseParser implements ResponseParser {

    private static final int HTTP_OK = 200;
    private static final int HTTP_CREATED = 201;
    private static final int HTTP_ACCEPTED = 202;
    private static final int HTTP_UNAUTHORIZED = 401;
    private static final int HTTP_FORBIDDEN = 403;
    private static final int HTTP_TOO_MANY_REQUESTS = 429;
    private static final int HTTP_UNPROCESSABLE_ENTITY = 422;
    private static final int HTTP_BAD_REQUEST = 400;
    private static final int HTTP_UPGRADE_REQUIRED = 426;
    private static final int HTTP_SERVER_ERROR = 500;
    private static final int HTTP_SERVER_UNAVAILABLE = 503;

    @Override
    public String handleResponse(int responseCode, HttpURLConnection connection) throws Exception {
        // The body is read before dispatching so the exceptions can carry the server's text; for
        // 429 it is null, which is why that case uses a fixed message instead.
        String responseBody = readResponseBody(responseCode, connection);

        switch (responseCode) {
            case HTTP_OK:
            case HTTP_ACCEPTED:
            case HTTP_CREATED:
                return responseBody;
            case HTTP_UNAUTHORIZED:
                throw new UnauthorizedResponseException(responseBody);
            case HTTP_FORBIDDEN:
                throw new ForbiddenResponseException(responseBody);
            case HTTP_BAD_REQUEST:
            case HTTP_UNPROCESSABLE_ENTITY:
                throw new UnprocessableResponseException(responseBody);
            case HTTP_TOO_MANY_REQUESTS:
                throw new RateLimitedException(
                        "You are being rate-limited. Please try again in a few minutes.");
            case HTTP_UPGRADE_REQUIRED:
                throw new UpgradeRequiredException(responseBody);
            case HTTP_SERVER_ERROR:
                throw new ServerErrorException(responseBody);
            case HTTP_SERVER_UNAVAILABLE:
                throw new ServiceUnavailableException(responseBody);
            // Codes without a case, such as 404, land here with the error-stream body.
            default:
                throw new AppException(responseBody);
        }
    }

    public final String readResponseBody(int responseCode, HttpURLConnection httpURLConnection)
            throws IOException {
        String response = null;
        boolean isGzipContent = "gzip".equals(httpURLConnection.getContentEncoding());

        switch (responseCode) {
            case HTTP_TOO_MANY_REQUESTS:
                break;
            case HTTP_OK:
            case HTTP_CREATED:
            case HTTP_ACCEPTED:
                response = readStream(httpURLConnection.getInputStream(), isGzipContent);
                break;
            default:
                response = readStream(httpURLConnection.getErrorStream(), isGzipContent);
        }

        return response;
    }

    public final String readStream(InputStream stream, boolean isGzipContent) throws IOException {
        // getErrorStream returns null when the server sent no error body, so callers can get null
        // here rather than an empty string.
        if (stream == null) {
            return null;
        }
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try {
            if (isGzipContent) {
                // Reassigning stream makes the finally block close the gzip wrapper, which also
                // closes the connection stream beneath it.
                stream = new GZIPInputStream(stream);
            }
            byte[] buffer = new byte[1024];
            int length;
            while ((length = stream.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        // Decoding once at the end keeps multi-byte UTF-8 characters intact when they straddle two
        // 1024-byte reads.
        return new String(result.toByteArray(), StandardCharsets.UTF_8);
    }
}
