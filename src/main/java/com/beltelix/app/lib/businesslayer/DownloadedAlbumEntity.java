/*
 * Serializable record for one downloaded album: an id, a display name and a total size, each with
 * a getter and a setter.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class DownloadedAlbumEntity implements Serializable {
    private static final long serialVersionUID = 159435L;

    String mAlbumId;
    String mAlbumName;
    long mTotalSize;

    public DownloadedAlbumEntity(String albumId, String albumName, long totalSize) {
        this.mAlbumId = albumId;
        this.mAlbumName = albumName;
        this.mTotalSize = totalSize;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public void setAlbumId(String v) {
        mAlbumId = v;
    }

    public void setAlbumName(String v) {
        mAlbumName = v;
    }

    public void setTotalSize(long v) {
        mTotalSize = v;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order; a null name prints as "null".
        return "DownloadedAlbumEntity{" + "mAlbumId=" + mAlbumId + "," + "mAlbumName=" + mAlbumName + "," + "mTotalSize=" + mTotalSize + "}";
    }

    /**
     * Defaults are empty strings and a zero size, so no field starts out null.
     */
    public DownloadedAlbumEntity() {
        mAlbumId = "";
        mAlbumName = "";
        mTotalSize = 0;
    }
}
