/*
 * Holds the parts of an HTTP request, set through chainable setters that return this, and turns
 * them into a URL and a header map. getResolvedUrl() uses url as is when it starts with "http" and
 * otherwise resolves it against the path of baseUrl. getHeaders() builds its map once, adding gzip
 * encoding, the default locale's language and the extra headers, so putHeader() must come before
 * the first getHeaders() call.
 */
package app.core;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HttpRequest {
    public String url;
    public String baseUrl = "";
    public final Map<String, String> extraHeaders = new HashMap<>();
    public final int connectTimeout = 30000;
    public final int readTimeout = 30000;
    public byte[] body;
    public String contentType;
    public Map<String, String> headers = null;

    public static String resolvePath(String base, String path) {
        File baseFile = new File(base);
        File resolved = new File(baseFile, path);

        return resolved.getPath();
    }

    public HttpRequest putHeader(String key, String value) {
        extraHeaders.put(key, value);

        return this;
    }

    public HttpRequest setBaseUrl(String url) {
        baseUrl = url;
        return this;
    }

    public HttpRequest setBody(String body) {
        this.body = body.getBytes(StandardCharsets.UTF_8);
        return this;
    }

    public void clearBody() {
        // Overwrites the body bytes with zeros in place; the array stays set, so getBody() then
        // returns zeros.
        if (body != null)
            Arrays.fill(body, (byte)0);
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public byte[] getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        // Built on the first call and cached, so later putHeader() calls don't reach it; extra
        // headers override the two defaults.
        if (headers == null) {
            headers = new HashMap<>();
            headers.put("Accept-Encoding", "gzip");
            headers.put("Accept-Language", Locale.getDefault().getLanguage());
            headers.putAll(extraHeaders);
        }

        return Collections.unmodifiableMap(headers);
    }

    public String getContentType() {
        return contentType;
    }

    public String getUrl() {
        return url;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public URL getResolvedUrl() throws MalformedURLException, URISyntaxException {
        if (url.startsWith("http")) {
            return new URL(url);
        } else {
            URL baseUrlObj = new URL(baseUrl);
            // Example: base path /api/v1 and url ../items join to /api/v1/../items, which
            // normalize() turns into /api/items.
            URI uri = baseUrlObj.toURI().resolve(resolvePath(baseUrlObj.toURI().getPath(), url));

            return uri.normalize().toURL();
        }
    }

    public HttpRequest setContentType(String type) {
        this.contentType = type;
        return this;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;

        return this;
    }
}
