/*
 * Supplies text conversions for HTTP bodies by overriding c and d. For the String type, c returns
 * a function that wraps a string in a text/plain RequestBody, and d returns one that reads a
 * ResponseBody with string(). For every other type both methods return null.
 */
package com.ralterix.lib.api;

import a.lr;
import a.w32;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class ToStringConverterFactory extends lr.a_2 {
    public final MediaType mediaType;

    public ToStringConverterFactory() {
        // Parsed once per factory and shared by every request conversion it creates.
        mediaType = MediaType.Companion.parse("text/plain");
    }

    @Override
    public lr<?, RequestBody> c(final Type type, final Annotation[] parameterAnnotations, final Annotation[] methodAnnotations, final w32 retrofit) {
        lr<?, RequestBody> converter;
        // Only the exact String type matches; a subtype or a parameterized type gets null.
        if (!String.class.equals(type)) {
            converter = null;
        } else {
            converter = (lr<String, RequestBody>) value -> RequestBody.Companion.create(mediaType, value);
        }
        return converter;
    }

    @Override
    public lr<ResponseBody, ?> d(final Type type, final Annotation[] annotations, final w32 retrofit) {
        lr<ResponseBody, ?> converter;
        if (String.class.equals(type)) {
            // string() reads the whole response body into memory as one String.
            converter = (lr<ResponseBody, String>) body -> body.string();
        } else {
            converter = null;
        }
        return (lr<ResponseBody, ?>)converter;
    }
}
