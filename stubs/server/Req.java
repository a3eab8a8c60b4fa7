// Stands in for the app's own backend: one parsed request (method, path, query, form or JSON body, headers, token).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request as the handlers see it; path variables are filled in by the router. */
public final class Req {
    public final String method;
    public final String path;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final Map<String, String> form = new LinkedHashMap<>();
    public final Map<String, String> vars = new HashMap<>();
    public final Map<String, String> headers = new HashMap<>();
    public final byte[] body;
    public final String contentType;
    /** The caller's IP address. */
    public final String remoteAddress;
    /** The session that the request's token names, or null. */
    public Store.Session session;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase();
        remoteAddress = ex.getRemoteAddress().getAddress().getHostAddress();
        path = ex.getRequestURI().getRawPath();
        parseParams(ex.getRequestURI().getRawQuery(), query);
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        body = readAll(ex.getRequestBody());
        String ct = headers.get("content-type");
        contentType = ct == null ? "" : ct.toLowerCase();
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseParams(new String(body, StandardCharsets.UTF_8), form);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The JSON body, or null when the body is empty or not JSON. */
    public JsonElement json() {
        String text = bodyText().trim();
        if (text.isEmpty()) return null;
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A parameter from the path, the form, a JSON object body or the query, in that order. */
    public String param(String name) {
        if (vars.containsKey(name)) return vars.get(name);
        if (form.containsKey(name)) return form.get(name);
        if (contentType.contains("json")) {
            JsonElement el = json();
            if (el != null && el.isJsonObject() && el.getAsJsonObject().has(name)) {
                JsonElement v = el.getAsJsonObject().get(name);
                return v.isJsonPrimitive() ? v.getAsString() : v.toString();
            }
        }
        return query.get(name);
    }

    public String param(String name, String fallback) {
        String v = param(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public long longParam(String name, long fallback) {
        String v = param(name);
        if (v == null || v.isEmpty()) return fallback;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "bad number for " + name + ": " + v);
        }
    }

    public String require(String name) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) throw new ApiError(400, name + " is required");
        return v.trim();
    }

    /** The access token: the request's own X-WS-Token header, else Authorization Bearer, the token/accessToken header, or access_token in the query. */
    public String token() {
        if (headers.containsKey("x-ws-token")) return headers.get("x-ws-token");
        String auth = headers.get("authorization");
        if (auth != null) {
            auth = auth.trim();
            if (auth.regionMatches(true, 0, "Bearer ", 0, 7)) return auth.substring(7).trim();
            if (!auth.isEmpty()) return auth;
        }
        if (headers.containsKey("token")) return headers.get("token");
        if (headers.containsKey("accesstoken")) return headers.get("accesstoken");
        return query.get("access_token");
    }

    /** An error that becomes the envelope {errno, msg} with the same HTTP status. */
    public static final class ApiError extends RuntimeException {
        public final int errno;

        public ApiError(int errno, String msg) {
            super(msg);
            this.errno = errno;
        }
    }
}
