/*
 * Holds one daily-sentence category as a small mutable, serializable record with an id, name,
 * picture, description and local ordering value. DevotionsBl returns a list of these from
 * getDevotionDailySentenceCategoryEntityList.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class DevotionDailySentenceCategoryEntity implements Serializable {
    private static final long serialVersionUID = 15167098L;

    /**
     * Assigns each argument unchanged; no null or range checks are made.
     */
    public DevotionDailySentenceCategoryEntity(
        int aCategoryId,
        String aCategoryName,
        String aPicUrl,
        String aDesc,
        int aLocalOrder
    ) {
        mCategoryId = aCategoryId;
        mCategoryName = aCategoryName;
        mPicUrl = aPicUrl;
        mDesc = aDesc;
        mLocalOrder = aLocalOrder;
    }

    public int getCategoryId()
    {
        return mCategoryId;
    }

    public String getCategoryName()
    {
        return mCategoryName;
    }

    public String getDesc()
    {
        return mDesc;
    }

    public int getLocalOrder()
    {
        return mLocalOrder;
    }

    public String getPicUrl()
    {
        return mPicUrl;
    }

    public void setCategoryId(int aValue)
    {
        mCategoryId = aValue;
    }

    public void setCategoryName(String aValue)
    {
        mCategoryName = aValue;
    }

    public void setDesc(String aValue)
    {
        mDesc = aValue;
    }

    public void setLocalOrder(int aValue)
    {
        mLocalOrder = aValue;
    }

    public void setPicUrl(String aValue)
    {
        mPicUrl = aValue;
    }

    public String toString() {
        return "DevotionDailySentenceCategoryEntity" +
            "{mCategoryId=" + mCategoryId +
            ",mCategoryName=" + mCategoryName +
            ",mPicUrl=" + mPicUrl +
            ",mDesc=" + mDesc +
            ",mLocalOrder=" + mLocalOrder +
            "}";
    }

    /**
     * Zero id and order and empty strings, so a fresh instance has no null strings.
     */
    public DevotionDailySentenceCategoryEntity() {
        mCategoryId = 0;
        mCategoryName = "";
        mPicUrl = "";
        mDesc = "";
        mLocalOrder = 0;
    }
    
    /**
     * Fields have package-private access and are mutable, so code in this package can bypass the
     * setters.
     */
    int mCategoryId;
    String mCategoryName;
    String mPicUrl;
    String mDesc;
    int mLocalOrder;
}
