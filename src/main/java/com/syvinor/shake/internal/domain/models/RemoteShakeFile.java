package com.syvinor.shake.internal.domain.models;

import a.hs2;

import java.io.Serializable;

/**
 * Holds only a URL; the class is final and the field cannot change after construction.
 */
public final class RemoteShakeFile implements Serializable {

    @hs2
    private final String url;

    public RemoteShakeFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

}
