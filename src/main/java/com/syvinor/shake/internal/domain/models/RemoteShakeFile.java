/*
 * An immutable, serializable holder for the URL of a remote file.
 */
package com.syvinor.shake.internal.domain.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public final class RemoteShakeFile implements Serializable {

    /**
     * Without a SerializedName, Gson writes this under its field name, "url".
     */
    @Expose
    private final String url;

    public RemoteShakeFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

}
