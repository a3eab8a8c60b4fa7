/*
 * Abstract HTTP hooks: a request with parameters, method and headers, and a file upload by path;
 * both return strings.
 */
package com.beltelix.app.lib.businesslayer;

public abstract class HttpRequest {
    public abstract String requestDataWithParameter(String url, java.util.HashMap<String, String> params, String method, java.util.HashMap<String, String> userHeaders);

    public abstract String requestUpload(String url, java.util.HashMap<String, String> params, String filePath);
}
