/*
 * Holds one download record as mutable fields: an id, a type, series and item names, an int
 * status, total and downloaded byte counts, a local path and a public flag. Every field has a
 * getter and a setter, and the class can be serialized. No method validates or links the values,
 * so any consistency between the fields is up to the code that fills them.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class DownloadEntity implements Serializable {
    /**
     * Fixed serialization version; if it is changed, records serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 241533151282L;

    /**
     * The fields have package access, so code in this package can read or write them without going
     * through the accessors.
     */
    String mFileId;
    String mType;
    String mSeriesName;
    String mItemName;
    /**
     * The status is a plain int; nothing here ties it to the DownloadStatus enum or checks its
     * range.
     */
    int mStatus;
    long mFileSize;
    /**
     * The downloaded count is never compared with mFileSize, so a negative value or one above the
     * total is stored as given.
     */
    long mDownloadedSize;
    String mFilePath;
    boolean mPublicResource;

    public DownloadEntity(String fileId, String type, String seriesName, String itemName, int status, long fileSize, long downloadedSize, String filePath, boolean publicResource) {
        this.mFileId = fileId;
        this.mType = type;
        this.mSeriesName = seriesName;
        this.mItemName = itemName;
        this.mStatus = status;
        this.mFileSize = fileSize;
        this.mDownloadedSize = downloadedSize;
        this.mFilePath = filePath;
        this.mPublicResource = publicResource;
    }

    public long getDownloadedSize() {
        return mDownloadedSize;
    }

    public String getFileId() {
        return mFileId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public String getItemName() {
        return mItemName;
    }

    public boolean getPublicResource() {
        return mPublicResource;
    }

    public String getSeriesName() {
        return mSeriesName;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getType() {
        return mType;
    }

    public void setDownloadedSize(long v) {
        mDownloadedSize = v;
    }

    public void setFileId(String v) {
        mFileId = v;
    }

    public void setFilePath(String v) {
        mFilePath = v;
    }

    public void setFileSize(long v) {
        mFileSize = v;
    }

    public void setItemName(String v) {
        mItemName = v;
    }

    public void setPublicResource(boolean v) {
        mPublicResource = v;
    }

    public void setSeriesName(String v) {
        mSeriesName = v;
    }

    public void setStatus(int v) {
        mStatus = v;
    }

    public void setType(String v) {
        mType = v;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order; string concatenation shows a null string as
        // "null".
        return "DownloadEntity{" + "mFileId=" + mFileId + "," + "mType=" + mType + "," + "mSeriesName=" + mSeriesName + "," + "mItemName=" + mItemName + "," + "mStatus=" + mStatus + "," + "mFileSize=" + mFileSize + "," + "mDownloadedSize=" + mDownloadedSize + "," + "mFilePath=" + mFilePath + "," + "mPublicResource=" + (mPublicResource) + "}";
    }

    /**
     * The no-arg constructor gives empty strings, zero sizes and false, so no field is null until
     * a setter stores null.
     */
    public DownloadEntity() {
        mFileId = "";
        mType = "";
        mSeriesName = "";
        mItemName = "";
        mStatus = 0;
        mFileSize = 0;
        mDownloadedSize = 0;
        mFilePath = "";
        mPublicResource = false;
    }
}
