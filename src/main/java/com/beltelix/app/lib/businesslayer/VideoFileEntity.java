/*
 * Serializable description of one video file: a file id string, an int resolution value and an int
 * byte size. The no-arg constructor gives an empty id and zero for both numbers; the
 * three-argument constructor and the setters store values unchecked.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 * 视频资源信息
 */
public final class VideoFileEntity implements Serializable {
    private static final long serialVersionUID = -6052325071567560156L;

    public String mFileId;         // 视频fileId
    public int mDimensions;        // 文件分辨率
    /**
     * Being an int, the byte count can only go up to 2147483647, just under 2 GiB.
     */
    public int mSizeBytes;         // 文件大小（字节）

    public VideoFileEntity() {
        mFileId = "";
        mDimensions = 0;
        mSizeBytes = 0;
    }

    public VideoFileEntity(String fileId, int dimensions, int sizeBytes) {
        mFileId = fileId;
        mDimensions = dimensions;
        mSizeBytes = sizeBytes;
    }

    public String getFileId() {
        return mFileId;
    }

    public int getDimensions() {
        return mDimensions;
    }

    public int getSizeBytes() {
        return mSizeBytes;
    }

    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    public void setDimensions(int dimensions) {
        mDimensions = dimensions;
    }

    public void setSizeBytes(int sizeBytes) {
        mSizeBytes = sizeBytes;
    }

    @Override
    public String toString() {
        // Output follows field order, e.g. id "a", dimensions 720 and size 1024 give
        // VideoFileEntity{mFileId=a,mDimensions=720,mSizeBytes=1024}.
        StringBuilder sb = new StringBuilder("VideoFileEntity{");
        sb.append("mFileId=").append(mFileId).append(",");
        sb.append("mDimensions=").append(mDimensions).append(",");
        sb.append("mSizeBytes=").append(mSizeBytes).append("}");

        return sb.toString();
    }
}
