/*
 * Declares an HTTP service interface in which each method takes the target url as a String and
 * returns gi<String>, so responses are handled as text. Extra data goes in as maps or an okhttp3
 * RequestBody. The annotations on each method and parameter decide how that data is sent.
 */
package com.ralterix.lib.api;

import a.ao1;
import a.fe;
import a.gi;
import a.kt;
import a.mm0;
import a.pm0;
import a.qw1;
import a.xn1;
import a.yh0;
import a.yt2;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public interface NewRetrofitService {
    @kt
    gi<String> getResource(@yt2 String url);
    @kt
    gi<String> getWithQuery(@yt2 String url, @qw1 Map<String, ? extends Object> params);

    @yh0
    gi<String> postResource(@yt2 String url);
    @yh0
    gi<String> postForm(@yt2 String url, @mm0 Map<String, String> params);
    @yh0
    gi<String> postFormWithQuery(@yt2 String url, @mm0 Map<String, String> params, @qw1 Map<String, String> params2);

    @yh0
    gi<String> postWithQuery(@yt2 String url, @qw1 Map<String, String> params);

    @ao1
    gi<String> deleteResource(@yt2 String url);

    // For REST
    @ao1
    @pm0({"Content-Type: application/json"})
    gi<String> patchJson(@yt2 String url, @fe RequestBody body);
    @xn1
    gi<String> putWithBody(@yt2 String url, @fe RequestBody body);
    @xn1
    gi<String> putResource(@yt2 String url);

    /**
     * Sends both a parameter map and a raw body in a single call.
     */
    @xn1
    gi<String> putFormWithBody(@yt2 String url, @mm0 HashMap<String, String> params, @fe RequestBody body);

}
