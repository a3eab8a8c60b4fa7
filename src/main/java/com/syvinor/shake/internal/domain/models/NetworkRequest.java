/*
 * Describes one captured HTTP exchange for the activity history: method, status, URL, bodies,
 * headers, duration and timestamp, each under its JSON key. Both constructors tag the event
 * NETWORK_REQUEST. format() renders it as multi-line text, and the getters shield callers from
 * null bodies and header maps, though in two different ways.
 */
package com.syvinor.shake.internal.domain.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class NetworkRequest extends ActivityHistoryEvent {

    @SerializedName("method")
    @Expose
    private String method;

    /**
     * The status code is kept as text, so it is never parsed or range-checked here.
     */
    @SerializedName("status_code")
    @Expose
    private String statusCode;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("request_body")
    @Expose
    private String requestBody;

    @SerializedName("request_headers")
    @Expose
    private Map<String, String> requestHeaders;

    @SerializedName("response_body")
    @Expose
    private String responseBody;

    @SerializedName("response_headers")
    @Expose
    private Map<String, String> responseHeaders;

    @SerializedName("duration")
    @Expose
    private float duration;

    public NetworkRequest(String method,
                          String statusCode,
                          String url,
                          String requestBody,
                          Map<String, String> requestHeaders,
                          String responseBody,
                          Map<String, String> responseHeaders,
                          float duration,
                          String timestamp) {
        this.method = method;
        this.statusCode = statusCode;
        this.url = url;
        this.requestBody = requestBody;
        this.requestHeaders = requestHeaders;
        this.responseBody = responseBody;
        this.responseHeaders = responseHeaders;
        this.duration = duration;
        this.timestamp = timestamp;
        this.eventType = EventType.NETWORK_REQUEST;
    }

    public NetworkRequest() {
        this.eventType = EventType.NETWORK_REQUEST;
    }

    @Override
    public String format() {
        // A fresh Gson instance is built on each call and used only to print the header maps; Gson
        // prints a null map as null.
        Gson gson = new GsonBuilder().create();

        String result = "";
        // Example: GET to /a with status 200, duration 12.5 and null header maps gives lines "T:
        // GET /a", "Status: 200", "Duration: 12.5 ms" and "Request headers: null"; fields are read
        // directly, so a null body prints as null, and the last line has no trailing newline.
        result += timestamp + ": " + method + " " + url + "\n";
        result += "Status: " + statusCode + "\n";
        result += "Duration: " + duration + " ms" + "\n";
        result += "Request headers: " + gson.toJson(requestHeaders) + "\n";
        result += "Request body: " + requestBody + "\n";
        result += "Response headers: " + gson.toJson(responseHeaders) + "\n";
        result += "Response body: " + responseBody;

        return result;
    }

    public float getDuration() {
        return duration;
    }

    public String getMethod() {
        return method;
    }

    public String getRequestBody() {
        // A null body is replaced by an empty string and stored, so after this call the field
        // itself is no longer null and format() prints it as empty.
        if (requestBody == null) {
            requestBody = "";
        }
        return requestBody;
    }

    public Map<String, String> getRequestHeaders() {
        // Unlike the body getters, a null map is not stored: each call returns a new empty
        // HashMap, so entries put into it are lost and format() still prints null.
        if (requestHeaders == null) {
            return new HashMap<>();
        }
        return requestHeaders;
    }

    public String getResponseBody() {
        if (responseBody == null) {
            responseBody = "";
        }
        return responseBody;
    }

    public Map<String, String> getResponseHeaders() {
        // Same rule as getRequestHeaders: a new, unstored empty map when the field is null.
        if (responseHeaders == null) {
            return new HashMap<>();
        }
        return responseHeaders;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
