/*
 * Holds one daily sentence as a mutable, serializable record: its category id and name, a long
 * sentence id, a year, month and day, and its topic, content, description, two picture URLs and a
 * reference string. DevotionsBl returns it by date, by id, or in a per-category list. The date is
 * kept as three separate ints rather than as a date object, and nothing here checks that they form
 * a real date.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class DevotionDailySentenceEntity implements Serializable {
    /**
     * Fixed stream identifier; changing it stops older serialized instances from being read back.
     */
    private static final long serialVersionUID = 19179344216338L;

    /**
     * Stores each argument as given, so a month of 13 or a null topic is accepted without error.
     */
    public DevotionDailySentenceEntity(
        int aCategoryId,
        String aCategoryName,
        long aSentenceId,
        int aYear,
        int aMonth,
        int aDay,
        String aTopic,
        String aContent,
        String aDesc,
        String aPicUrl,
        String aLargePicUrl,
        String aBibleReference
    ) {
        mCategoryId = aCategoryId;
        mCategoryName = aCategoryName;
        // The sentence id is a long here, while DevotionsBl.getDevotionDailySentenceEntityById
        // takes an int id.
        mSentenceId = aSentenceId;
        mYear = aYear;
        mMonth = aMonth;
        mDay = aDay;
        mTopic = aTopic;
        mContent = aContent;
        mDesc = aDesc;
        mPicUrl = aPicUrl;
        mLargePicUrl = aLargePicUrl;
        mBibleReference = aBibleReference;
    }

    public String getBibleReference()
    {
        return mBibleReference;
    }

    public int getCategoryId()
    {
        return mCategoryId;
    }

    public String getCategoryName()
    {
        return mCategoryName;
    }

    public String getContent()
    {
        return mContent;
    }

    public int getDay()
    {
        return mDay;
    }

    public String getDesc()
    {
        return mDesc;
    }

    public String getLargePicUrl()
    {
        return mLargePicUrl;
    }

    public int getMonth()
    {
        return mMonth;
    }

    public String getPicUrl()
    {
        return mPicUrl;
    }

    public long getSentenceId()
    {
        return mSentenceId;
    }

    public String getTopic()
    {
        return mTopic;
    }

    public int getYear()
    {
        return mYear;
    }

    public void setBibleReference(String aValue)
    {
        mBibleReference = aValue;
    }

    public void setCategoryId(int aValue)
    {
        mCategoryId = aValue;
    }

    public void setCategoryName(String aValue)
    {
        mCategoryName = aValue;
    }

    public void setContent(String aValue)
    {
        mContent = aValue;
    }

    public void setDay(int aValue)
    {
        mDay = aValue;
    }

    public void setDesc(String aValue)
    {
        mDesc = aValue;
    }

    public void setLargePicUrl(String aValue)
    {
        mLargePicUrl = aValue;
    }

    public void setMonth(int aValue)
    {
        mMonth = aValue;
    }

    public void setPicUrl(String aValue)
    {
        mPicUrl = aValue;
    }

    public void setSentenceId(long aValue)
    {
        mSentenceId = aValue;
    }

    public void setTopic(String aValue)
    {
        mTopic = aValue;
    }

    public void setYear(int aValue)
    {
        mYear = aValue;
    }

    /**
     * Lists all twelve fields in declaration order; null strings print as "null".
     */
    public String toString() {
        return "DevotionDailySentenceEntity" +
            "{mCategoryId=" + mCategoryId +
            ",mCategoryName=" + mCategoryName +
            ",mSentenceId=" + mSentenceId +
            ",mYear=" + mYear +
            ",mMonth=" + mMonth +
            ",mDay=" + mDay +
            ",mTopic=" + mTopic +
            ",mContent=" + mContent +
            ",mDesc=" + mDesc +
            ",mPicUrl=" + mPicUrl +
            ",mLargePicUrl=" + mLargePicUrl +
            ",mBibleReference=" + mBibleReference +
            "}";
    }

    /**
     * Zero numbers and empty strings, so a fresh instance's string getters return empty text, not
     * null.
     */
    public DevotionDailySentenceEntity() {
        mCategoryId = 0;
        mCategoryName = "";
        mSentenceId = 0;
        mYear = 0;
        mMonth = 0;
        mDay = 0;
        mTopic = "";
        mContent = "";
        mDesc = "";
        mPicUrl = "";
        mLargePicUrl = "";
        mBibleReference = "";
    }
    
    /**
     * Fields have package-private access and are not final; code in this package may write them
     * directly.
     */
    int mCategoryId;
    String mCategoryName;
    long mSentenceId;
    int mYear;
    int mMonth;
    int mDay;
    String mTopic;
    String mContent;
    String mDesc;
    String mPicUrl;
    String mLargePicUrl;
    String mBibleReference;
}
