/*
 * Describes one video collection, the record that VideoBl lists through
 * getVideoCollectionEntityList and fetches by id through getVideoCollectionEntity. Its fields are
 * public, serializable and mirrored by getter and setter pairs. The no-argument constructor sets
 * every string to "", the numbers to 0 and the flag to false, while the nine-argument constructor
 * copies its arguments unchecked, nulls included.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class VideoCollectionEntity implements Serializable {
    private static final long serialVersionUID = 113557421551364512L;

    public long mCollectionId;

    public String mCollectionName;

    /**
     * Kept as one string; this class never splits or parses it.
     */
    public String mTags;

    public String mPicUrl;

    public String mAuthor;

    public String mCopyright;

    public String mDesc;

    /**
     * Plain flag; nothing here checks it against any series list, so it is only as accurate as
     * whoever set it.
     */
    public boolean mHasSeries;

    public int mDisplayOrder;

    public String getAuthor() {
        return this.mAuthor;
    }

    public void setAuthor(String author) {
        this.mAuthor = author;
    }

    public long getCollectionId() {
        return this.mCollectionId;
    }

    public void setCollectionId(long collectionId) {
        this.mCollectionId = collectionId;
    }

    public String getCollectionName() {
        return this.mCollectionName;
    }

    public void setCollectionName(String collectionName) {
        this.mCollectionName = collectionName;
    }

    public String getCopyright() {
        return this.mCopyright;
    }

    public void setCopyright(String copyright) {
        this.mCopyright = copyright;
    }

    public String getDesc() {
        return this.mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public int getDisplayOrder() {
        return this.mDisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.mDisplayOrder = displayOrder;
    }

    public boolean getHasSeries() {
        return this.mHasSeries;
    }

    public void setHasSeries(boolean hasSeries) {
        this.mHasSeries = hasSeries;
    }

    public String getPicUrl() {
        return this.mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }

    public String getTags() {
        return this.mTags;
    }

    public void setTags(String tags) {
        this.mTags = tags;
    }

    public String toString() {
        return "VideoCollectionEntity{mCollectionId=" + mCollectionId + ",mCollectionName=" + mCollectionName + ",mTags=" + mTags + ",mPicUrl=" + mPicUrl + ",mAuthor=" + mAuthor + ",mCopyright=" + mCopyright + ",mDesc=" + mDesc + ",mHasSeries=" + mHasSeries + ",mDisplayOrder=" + mDisplayOrder + "}";
    }

    public VideoCollectionEntity() {
        mCollectionId = 0;
        mCollectionName = "";
        mTags = "";
        mPicUrl = "";
        mAuthor = "";
        mCopyright = "";
        mDesc = "";
        mHasSeries = false;
        mDisplayOrder = 0;
    }

    /**
     * Argument order matches field declaration order; the adjacent String parameters are easy to
     * swap without any compile error.
     */
    public VideoCollectionEntity(long collectionId, String collectionName, String tags, String picUrl, String author, String copyright, String desc, boolean hasSeries, int displayOrder) {
        mCollectionId = collectionId;
        mCollectionName = collectionName;
        mTags = tags;
        mPicUrl = picUrl;
        mAuthor = author;
        mCopyright = copyright;
        mDesc = desc;
        mHasSeries = hasSeries;
        mDisplayOrder = displayOrder;
    }
}
