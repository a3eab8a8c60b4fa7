package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class DevotionCategoryEntity implements Serializable {
    /**
     * Fixed stream identifier: altering it breaks deserialization of instances written with the
     * old value.
     */
    private static final long serialVersionUID = 205696051298L;

    /**
     * Copies each argument into its field as given; nothing is checked, so nulls and any int
     * values are accepted.
     */
    public DevotionCategoryEntity(
        int aCategoryId,
        String aCategoryName,
        String aCopyright,
        String aPicUrl,
        String aDesc,
        String aLatestArticleTitle,
        boolean aHasNewArticle,
        int aLocalOrder,
        int aCalendarRelated
    ) {
        mCategoryId = aCategoryId;
        mCategoryName = aCategoryName;
        mCopyright = aCopyright;
        mPicUrl = aPicUrl;
        mDesc = aDesc;
        mLatestArticleTitle = aLatestArticleTitle;
        mHasNewArticle = aHasNewArticle;
        mLocalOrder = aLocalOrder;
        // mCalendarRelated is an int, not a boolean, so any integer the caller passes is kept.
        mCalendarRelated = aCalendarRelated;
    }

    public int getCalendarRelated()
    {
        return mCalendarRelated;
    }

    public int getCategoryId()
    {
        return mCategoryId;
    }

    public String getCategoryName()
    {
        return mCategoryName;
    }

    public String getCopyright()
    {
        return mCopyright;
    }

    public String getDesc()
    {
        return mDesc;
    }

    public boolean getHasNewArticle()
    {
        return mHasNewArticle;
    }

    public String getLatestArticleTitle()
    {
        return mLatestArticleTitle;
    }

    public int getLocalOrder()
    {
        return mLocalOrder;
    }

    public String getPicUrl()
    {
        return mPicUrl;
    }

    public void setCalendarRelated(int aValue)
    {
        mCalendarRelated = aValue;
    }

    public void setCategoryId(int aValue)
    {
        mCategoryId = aValue;
    }

    public void setCategoryName(String aValue)
    {
        mCategoryName = aValue;
    }

    public void setCopyright(String aValue)
    {
        mCopyright = aValue;
    }

    public void setDesc(String aValue)
    {
        mDesc = aValue;
    }

    public void setHasNewArticle(boolean aValue)
    {
        mHasNewArticle = aValue;
    }

    public void setLatestArticleTitle(String aValue)
    {
        mLatestArticleTitle = aValue;
    }

    public void setLocalOrder(int aValue)
    {
        mLocalOrder = aValue;
    }

    public void setPicUrl(String aValue)
    {
        mPicUrl = aValue;
    }

    /**
     * Builds its text from every field in declaration order; null strings appear as "null".
     */
    public String toString() {
        return "DevotionCategoryEntity" +
            "{mCategoryId=" + mCategoryId +
            ",mCategoryName=" + mCategoryName +
            ",mCopyright=" + mCopyright +
            ",mPicUrl=" + mPicUrl +
            ",mDesc=" + mDesc +
            ",mLatestArticleTitle=" + mLatestArticleTitle +
            ",mHasNewArticle=" + mHasNewArticle +
            ",mLocalOrder=" + mLocalOrder +
            ",mCalendarRelated=" + mCalendarRelated +
            "}";
    }

    /**
     * Defaults give zero ids and orders, empty strings and a false flag, so no string getter
     * returns null on a fresh instance.
     */
    public DevotionCategoryEntity() {
        mCategoryId = 0;
        mCategoryName = "";
        mCopyright = "";
        mPicUrl = "";
        mDesc = "";
        mLatestArticleTitle = "";
        mHasNewArticle = false;
        mLocalOrder = 0;
        mCalendarRelated = 0;
    }
    
    /**
     * Fields have package-private access and no final modifier, so they can be read or changed in
     * this package without the accessors.
     */
    int mCategoryId;
    String mCategoryName;
    String mCopyright;
    String mPicUrl;
    String mDesc;
    String mLatestArticleTitle;
    boolean mHasNewArticle;
    int mLocalOrder;
    int mCalendarRelated;
}
