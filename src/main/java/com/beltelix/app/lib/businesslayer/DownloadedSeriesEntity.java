/*
 * Serializable summary of one downloaded series: an id, a name, a total size and a flag for
 * whether it has albums. Each field has a getter and a setter, and nothing validates the values or
 * links them to other records.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class DownloadedSeriesEntity implements Serializable {
    private static final long serialVersionUID = 1741777L;

    String mSeriesId;
    String mSeriesName;
    long mTotalSize;
    /**
     * The flag is stored on its own; nothing here keeps it in step with any DownloadedAlbumEntity
     * records.
     */
    boolean mHasAlbum;

    public DownloadedSeriesEntity(String seriesId, String seriesName, long totalSize, boolean hasAlbum) {
        this.mSeriesId = seriesId;
        this.mSeriesName = seriesName;
        this.mTotalSize = totalSize;
        this.mHasAlbum = hasAlbum;
    }

    public boolean getHasAlbum() {
        return mHasAlbum;
    }

    public String getSeriesId() {
        return mSeriesId;
    }

    public String getSeriesName() {
        return mSeriesName;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public void setHasAlbum(boolean v) {
        mHasAlbum = v;
    }

    public void setSeriesId(String v) {
        mSeriesId = v;
    }

    public void setSeriesName(String v) {
        mSeriesName = v;
    }

    public void setTotalSize(long v) {
        mTotalSize = v;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order, with the flag shown as true or false.
        return "DownloadedSeriesEntity{" + "mSeriesId=" + mSeriesId + "," + "mSeriesName=" + mSeriesName + "," + "mTotalSize=" + mTotalSize + "," + "mHasAlbum=" + (mHasAlbum) + "}";
    }

    /**
     * Defaults are empty strings, a zero size and false, so no field starts out null.
     */
    public DownloadedSeriesEntity() {
        mSeriesId = "";
        mSeriesName = "";
        mTotalSize = 0;
        mHasAlbum = false;
    }
}
