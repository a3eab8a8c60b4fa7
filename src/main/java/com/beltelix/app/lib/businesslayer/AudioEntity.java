/*
 * Serializable record for a single audio item, the type AudioBl returns for lookups by id, file
 * id, chapter or category and inside AudioHistory. It ties a numeric audio id and a string file id
 * to a chapter reference, album, category, names, lyric fields, a download status and a local
 * order. The string file id is the key AudioBl's path, URL and decrypt-path calls take. Every
 * field has a direct getter and setter without checks.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class AudioEntity implements Serializable {
    /**
     * Takes thirteen values by position and stores them unchanged. The six adjacent String
     * parameters from audioName to lyricist are easy to misorder, since the compiler cannot tell
     * them apart.
     */
    public AudioEntity(long audioId, String fileId, String chapterUsfm, int albumId,
            int categoryId, String audioName, String composer, String artist, String lyric,
            String lyricText, String lyricist, int downloadStatus, int localOrder) {
        this.mAudioId = audioId;
        this.mFileId = fileId;
        this.mChapterUsfm = chapterUsfm;
        this.mAlbumId = albumId;
        this.mCategoryId = categoryId;
        this.mAudioName = audioName;
        this.mComposer = composer;
        this.mArtist = artist;
        this.mLyric = lyric;
        this.mLyricText = lyricText;
        this.mLyricist = lyricist;
        this.mDownloadStatus = downloadStatus;
        this.mLocalOrder = localOrder;
    }

    public long getAudioId() {
        return mAudioId;
    }

    public void setAudioId(long audioId) {
        this.mAudioId = audioId;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String fileId) {
        this.mFileId = fileId;
    }

    public String getChapterUsfm() {
        return mChapterUsfm;
    }

    public void setChapterUsfm(String chapterUsfm) {
        this.mChapterUsfm = chapterUsfm;
    }

    public int getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(int albumId) {
        this.mAlbumId = albumId;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int categoryId) {
        this.mCategoryId = categoryId;
    }

    public String getAudioName() {
        return mAudioName;
    }

    public void setAudioName(String audioName) {
        this.mAudioName = audioName;
    }

    public String getComposer() {
        return mComposer;
    }

    public void setComposer(String composer) {
        this.mComposer = composer;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String artist) {
        this.mArtist = artist;
    }

    public String getLyric() {
        return mLyric;
    }

    public void setLyric(String lyric) {
        this.mLyric = lyric;
    }

    public String getLyricText() {
        return mLyricText;
    }

    public void setLyricText(String lyricText) {
        this.mLyricText = lyricText;
    }

    public String getLyricist() {
        return mLyricist;
    }

    public void setLyricist(String lyricist) {
        this.mLyricist = lyricist;
    }

    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.mDownloadStatus = downloadStatus;
    }

    public int getLocalOrder() {
        return mLocalOrder;
    }

    public void setLocalOrder(int localOrder) {
        this.mLocalOrder = localOrder;
    }

    /**
     * Prints all thirteen fields, including the full lyric and lyricText strings, so the result
     * can be very long.
     */
    @Override
    public String toString() {
        return "AudioEntity{mAudioId=" + mAudioId + ",mFileId=" + mFileId + ",mChapterUsfm="
                + mChapterUsfm + ",mAlbumId=" + mAlbumId + ",mCategoryId=" + mCategoryId
                + ",mAudioName=" + mAudioName + ",mComposer=" + mComposer + ",mArtist=" + mArtist
                + ",mLyric=" + mLyric + ",mLyricText=" + mLyricText + ",mLyricist=" + mLyricist
                + ",mDownloadStatus=" + mDownloadStatus + ",mLocalOrder=" + mLocalOrder + "}";
    }

    /**
     * Every String defaults to an empty string and every number to 0, so getFileId on a default
     * instance returns an empty string rather than null.
     */
    public AudioEntity() {
        mAudioId=0;
        mFileId="";
        mChapterUsfm="";
        mAlbumId=0;
        mCategoryId=0;
        mAudioName="";
        mComposer="";
        mArtist="";
        mLyric="";
        mLyricText="";
        mLyricist="";
        mDownloadStatus=0;
        mLocalOrder=0;
    }

    /*package*/long mAudioId;
    /*package*/String mFileId;
    /*package*/String mChapterUsfm;
    /*package*/int mAlbumId;
    /*package*/int mCategoryId;
    /*package*/String mAudioName;
    /*package*/String mComposer;
    /*package*/String mArtist;
    /*package*/String mLyric;
    /*package*/String mLyricText;
    /*package*/String mLyricist;
    /*package*/int mDownloadStatus;
    /*package*/int mLocalOrder;

    /**
     * Serialization version; changing it breaks reading AudioEntity objects stored with the old
     * value, including those nested in a serialized AudioHistory.
     */
    private static final long serialVersionUID = 17226968198417L;
}
