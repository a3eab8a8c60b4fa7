/*
 * Holds one devotional article as a mutable, serializable record: its ids, a publish time, a year,
 * month and day triple, its title, people, picture, content and summary text, and an audio flag
 * with an audio id. An instance is built either by the full constructor or by the no-argument
 * constructor followed by setters. DevotionsBl returns these objects from its article list and
 * latest-article lookups. Accessors only read and write the fields, and nothing here checks a
 * value or ties one field to another.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class DevotionArticleEntity implements Serializable {
    /**
     * Fixed stream identifier: changing it makes Java serialization reject previously serialized
     * instances with an InvalidClassException.
     */
    private static final long serialVersionUID = 15737325201207L;

    /**
     * Stores each argument as given, with no validation, so null strings, negative ids or an
     * impossible day are kept unchanged.
     */
    public DevotionArticleEntity(
        long aArticleId,
        int aCategoryId,
        long aPublishTime,
        int aNYear,
        int aNMonth,
        int aNDay,
        String aArticleTitle,
        String aAuthor,
        String aTranslator,
        String aPicUrl,
        String aContent,
        String aSummary,
        boolean aHasAudio,
        long aAudioId
    ) {
        mArticleId = aArticleId;
        mCategoryId = aCategoryId;
        mPublishTime = aPublishTime;
        mNYear = aNYear;
        mNMonth = aNMonth;
        mNDay = aNDay;
        mArticleTitle = aArticleTitle;
        mAuthor = aAuthor;
        mTranslator = aTranslator;
        mPicUrl = aPicUrl;
        mContent = aContent;
        mSummary = aSummary;
        mHasAudio = aHasAudio;
        mAudioId = aAudioId;
    }

    public long getArticleId()
    {
        return mArticleId;
    }

    public String getArticleTitle()
    {
        return mArticleTitle;
    }

    public long getAudioId()
    {
        return mAudioId;
    }

    public String getAuthor()
    {
        return mAuthor;
    }

    public int getCategoryId()
    {
        return mCategoryId;
    }

    public String getContent()
    {
        return mContent;
    }

    public boolean getHasAudio()
    {
        return mHasAudio;
    }

    public int getNDay()
    {
        return mNDay;
    }

    public int getNMonth()
    {
        return mNMonth;
    }

    public int getNYear()
    {
        return mNYear;
    }

    public String getPicUrl()
    {
        return mPicUrl;
    }

    public long getPublishTime()
    {
        return mPublishTime;
    }

    public String getSummary()
    {
        return mSummary;
    }

    public String getTranslator()
    {
        return mTranslator;
    }

    public void setArticleId(long aValue)
    {
        mArticleId = aValue;
    }

    public void setArticleTitle(String aValue)
    {
        mArticleTitle = aValue;
    }

    public void setAudioId(long aValue)
    {
        mAudioId = aValue;
    }

    public void setAuthor(String aValue)
    {
        mAuthor = aValue;
    }

    public void setCategoryId(int aValue)
    {
        mCategoryId = aValue;
    }

    public void setContent(String aValue)
    {
        mContent = aValue;
    }

    public void setHasAudio(boolean aValue)
    {
        mHasAudio = aValue;
    }

    public void setNDay(int aValue)
    {
        mNDay = aValue;
    }

    public void setNMonth(int aValue)
    {
        mNMonth = aValue;
    }

    public void setNYear(int aValue)
    {
        mNYear = aValue;
    }

    public void setPicUrl(String aValue)
    {
        mPicUrl = aValue;
    }

    public void setPublishTime(long aValue)
    {
        mPublishTime = aValue;
    }

    public void setSummary(String aValue)
    {
        mSummary = aValue;
    }

    public void setTranslator(String aValue)
    {
        mTranslator = aValue;
    }

    /**
     * Concatenates every field, including the full content text, so the result can be very long; a
     * null string field prints as "null".
     */
    public String toString() {
        return "DevotionArticleEntity" +
            "{mArticleId=" + mArticleId +
            ",mCategoryId=" + mCategoryId +
            ",mPublishTime=" + mPublishTime +
            ",mNYear=" + mNYear +
            ",mNMonth=" + mNMonth +
            ",mNDay=" + mNDay +
            ",mArticleTitle=" + mArticleTitle +
            ",mAuthor=" + mAuthor +
            ",mTranslator=" + mTranslator +
            ",mPicUrl=" + mPicUrl +
            ",mContent=" + mContent +
            ",mSummary=" + mSummary +
            ",mHasAudio=" + mHasAudio +
            ",mAudioId=" + mAudioId +
            "}";
    }

    /**
     * Starts numbers at zero, strings as empty and the audio flag false, so getters return no null
     * strings unless a setter or the full constructor stores one.
     */
    public DevotionArticleEntity() {
        mArticleId = 0;
        mCategoryId = 0;
        mPublishTime = 0;
        mNYear = 0;
        mNMonth = 0;
        mNDay = 0;
        mArticleTitle = "";
        mAuthor = "";
        mTranslator = "";
        mPicUrl = "";
        mContent = "";
        mSummary = "";
        mHasAudio = false;
        mAudioId = 0;
    }
    
    /**
     * Fields have package-private access and are not final, so code in this package can change
     * them without going through the setters.
     */
    long mArticleId;
    int mCategoryId;
    long mPublishTime;
    int mNYear;
    int mNMonth;
    int mNDay;
    String mArticleTitle;
    String mAuthor;
    String mTranslator;
    String mPicUrl;
    String mContent;
    String mSummary;
    /**
     * The audio flag and mAudioId are set independently, so an audio id can remain set while the
     * flag is false.
     */
    boolean mHasAudio;
    long mAudioId;
}
