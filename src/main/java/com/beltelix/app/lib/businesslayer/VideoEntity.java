/*
 * Serializable record of one video: its ids, display text, subtitle and transcript flags, download
 * details and ordering key, readable both as public fields and through plain getters and setters.
 * The no-arg constructor sets every number to zero, every string to empty and both flags to false,
 * so fields start non-null until a null is stored. The twelve-argument constructor copies each
 * parameter into its field in order, with no checks.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 * 视频信息
 */
public final class VideoEntity implements Serializable {
    /**
     * Fixed serialization version, so instances saved or passed between components keep matching
     * this class as long as its fields stay compatible.
     */
    private static final long serialVersionUID = 7833115262755821137L;

    public long mVideoId;              // 视频id
    public long mSeriesId;             // 专辑id
    public long mCollectionId;         // 视频分类id
    public String mVideoTitle;         // 视频标题
    public String mPicUrl;             // 视频封面地址
    public String mDesc;               // 视频描述
    /**
     * Duration is kept as text rather than a number, so its format is whatever the caller stored.
     */
    public String mDuration;           // 视频时长
    public boolean mHasLyric;          // 是否有字幕
    public boolean mHasSummary;        // 是否有文稿
    public String mDownloadFileId;     // 要下载的文件id
    /**
     * Download status is a plain int whose codes are defined by callers; a new instance starts at
     * 0.
     */
    public int mDownloadStatus;        // 视频下载状态
    public int mDisplayOrder;          // 显示顺序

    public VideoEntity() {
        mVideoId = 0L;
        mSeriesId = 0L;
        mCollectionId = 0L;
        mVideoTitle = "";
        mPicUrl = "";
        mDesc = "";
        mDuration = "";
        mHasLyric = false;
        mHasSummary = false;
        mDownloadFileId = "";
        mDownloadStatus = 0;
        mDisplayOrder = 0;
    }

    /**
     * The three leading ids are all longs, so passing seriesId and collectionId in swapped order
     * still compiles and silently stores them in the wrong fields; the same holds for the two
     * trailing ints, downloadStatus and displayOrder.
     */
    public VideoEntity(long videoId, long seriesId, long collectionId, String title, String picUrl,
                       String desc, String duration, boolean hasLyric, boolean hasSummary,
                       String downloadFileId, int downloadStatus, int displayOrder) {
        mVideoId = videoId;
        mSeriesId = seriesId;
        mCollectionId = collectionId;
        mVideoTitle = title;
        mPicUrl = picUrl;
        mDesc = desc;
        mDuration = duration;
        mHasLyric = hasLyric;
        mHasSummary = hasSummary;
        mDownloadFileId = downloadFileId;
        mDownloadStatus = downloadStatus;
        mDisplayOrder = displayOrder;
    }

    public long getVideoId() {
        return mVideoId;
    }

    public long getSeriesId() {
        return mSeriesId;
    }

    public long getCollectionId() {
        return mCollectionId;
    }

    public String getVideoTitle() {
        return mVideoTitle;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getDuration() {
        return mDuration;
    }

    public boolean getHasLyric() {
        return mHasLyric;
    }

    public boolean getHasSummary() {
        return mHasSummary;
    }

    public String getDownloadFileId() {
        return mDownloadFileId;
    }

    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    /**
     * None of the setters validate their input; for example, setVideoTitle(null) replaces the
     * empty default title with null, and getVideoTitle then returns null.
     */
    public void setVideoId(long videoId) {
        mVideoId = videoId;
    }

    public void setSeriesId(long seriesId) {
        mSeriesId = seriesId;
    }

    public void setCollectionId(long collectionId) {
        mCollectionId = collectionId;
    }

    public void setVideoTitle(String title) {
        mVideoTitle = title;
    }

    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public void setHasLyric(boolean hasLyric) {
        mHasLyric = hasLyric;
    }

    public void setHasSummary(boolean hasSummary) {
        mHasSummary = hasSummary;
    }

    public void setDownloadFileId(String downloadFileId) {
        mDownloadFileId = downloadFileId;
    }

    public void setDownloadStatus(int downloadStatus) {
        mDownloadStatus = downloadStatus;
    }

    public void setDisplayOrder(int displayOrder) {
        mDisplayOrder = displayOrder;
    }

    @Override
    public String toString() {
        // Fields are appended in declaration order, separated by commas; strings go in unquoted
        // and a null string prints as null, so the output is meant for logging rather than
        // parsing.
        StringBuilder sb = new StringBuilder("VideoEntity{");
        sb.append("mVideoId=").append(mVideoId).append(",");
        sb.append("mSeriesId=").append(mSeriesId).append(",");
        sb.append("mCollectionId=").append(mCollectionId).append(",");
        sb.append("mVideoTitle=").append(mVideoTitle).append(",");
        sb.append("mPicUrl=").append(mPicUrl).append(",");
        sb.append("mDesc=").append(mDesc).append(",");
        sb.append("mDuration=").append(mDuration).append(",");
        sb.append("mHasLyric=").append(mHasLyric).append(",");
        sb.append("mHasSummary=").append(mHasSummary).append(",");
        sb.append("mDownloadFileId=").append(mDownloadFileId).append(",");
        sb.append("mDownloadStatus=").append(mDownloadStatus).append(",");
        sb.append("mDisplayOrder=").append(mDisplayOrder).append("}");

        return sb.toString();
    }
}
