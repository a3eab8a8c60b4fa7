package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**************************************************************************************
Class:          PlanDetailEntity
Description:    Store plan detail entity
Assert:
**************************************************************************************/
public final class PlanDetailEntity implements Serializable
{
    /**
     * Constructor
     */
    public PlanDetailEntity(int detailId, String planInstanceId, String planId, int dayId, PlanContentType contentType,
                            String planArticleId, String bookUsfm, String bookName, String bookAbbrName,
                            String chapterUsfm, String chapterName, String verseScope, boolean finished, long effectDate)
    {
        // Stores the arguments as given: nulls are kept, including a null content type.
        mDetailId = detailId;
        mPlanInstanceId = planInstanceId;
        mPlanId = planId;
        mDayId = dayId;
        mContentType = contentType;
        mPlanArticleId = planArticleId;
        mBookUsfm = bookUsfm;
        mBookName = bookName;
        mBookAbbrName = bookAbbrName;
        mChapterUsfm = chapterUsfm;
        mChapterName = chapterName;
        mVerseScope = verseScope;
        mFinished = finished;
        mEffectDate = effectDate;
    }

    /**
     * Description ：Method for getting book abbreviation name
     *
     * @return book abbreviation name
     */
    public String getBookAbbrName()
    {
        return mBookAbbrName;
    }

    /**
     * Description ：Method for getting book name
     *
     * @return book name
     */
    public String getBookName()
    {
        return mBookName;
    }

    /**
     * Description ：Method for getting book usfm
     *
     * @return book usfm
     */
    public String getBookUsfm()
    {
        return mBookUsfm;
    }

    /**
     * Description ：Method for getting chapter name
     *
     * @return Chapter name
     */
    public String getChapterName()
    {
        return mChapterName;
    }

    /**
     * Description ：Method for getting chapter usfm
     *
     * @return Chapter usfm
     */
    public String getChapterUsfm()
    {
        return mChapterUsfm;
    }

    /**
     * Description ：Method for getting plan content type
     *
     * @return PlanContentType
     */
    public PlanContentType getContentType()
    {
        return mContentType;
    }

    /**
     * Description ：Method for getting day id
     *
     * @return day id
     */
    public int getDayId()
    {
        return mDayId;
    }

    /**
     * Description ：Method for getting detail id
     *
     * @return detail id
     */
    public int getDetailId()
    {
        return mDetailId;
    }

    /**
     * Description ：Method for getting effect date
     *
     * @return effect date
     */
    public long getEffectDate()
    {
        return mEffectDate;
    }

    /**
     * Description ：Method for getting finished flag
     *
     * @return finished flag
     */
    public boolean getFinished()
    {
        return mFinished;
    }

    /**
     * Description ：Method for getting plan article id
     *
     * @return plan article id
     */
    public String getPlanArticleId()
    {
        return mPlanArticleId;
    }

    /**
     * Description ：Method for getting plan id
     *
     * @return plan id
     */
    public String getPlanId()
    {
        return mPlanId;
    }

    /**
     * Description ：Method for getting plan instance id
     *
     * @return plan instance id
     */
    public String getPlanInstanceId()
    {
        return mPlanInstanceId;
    }

    /**
     * Description ：Method for getting verse scope
     *
     * @return verse scope
     */
    public String getVerseScope()
    {
        return mVerseScope;
    }

    /**
     * Description ：Method for setting book abbreviation name
     *
     * @param bookAbbrName book abbreviation name
     */
    public void setBookAbbrName(String bookAbbrName)
    {
        mBookAbbrName = bookAbbrName;
    }

    /**
     * Description ：Method for setting book name
     *
     * @param bookName book name
     */
    public void setBookName(String bookName)
    {
        mBookName = bookName;
    }

    /**
     * Description ：Method for setting book usfm
     *
     * @param bookUsfm book usfm
     */
    public void setBookUsfm(String bookUsfm)
    {
        mBookUsfm = bookUsfm;
    }

    /**
     * Description ：Method for setting chapter name
     *
     * @param chapterName chapter name
     */
    public void setChapterName(String chapterName)
    {
        mChapterName = chapterName;
    }

    /**
     * Description ：Method for setting chapter usfm
     *
     * @param chapterUsfm chapter usfm
     */
    public void setChapterUsfm(String chapterUsfm)
    {
        mChapterUsfm = chapterUsfm;
    }

    /**
     * Description ：Method for setting plan content type
     *
     * @param contentType PlanContentType
     */
    public void setContentType(PlanContentType contentType)
    {
        mContentType = contentType;
    }

    /**
     * Description ：Method for setting day id
     *
     * @param dayId day id
     */
    public void setDayId(int dayId)
    {
        mDayId = dayId;
    }

    /**
     * Description ：Method for setting detail id
     *
     * @param detailId detail id
     */
    public void setDetailId(int detailId)
    {
        mDetailId = detailId;
    }

    /**
     * Description ：Method for setting effect date
     *
     * @param effectDate effect date
     */
    public void setEffectDate(long effectDate)
    {
        mEffectDate = effectDate;
    }

    /**
     * Description ：Method for setting finished flag
     *
     * @param finished finished flag
     */
    public void setFinished(boolean finished)
    {
        mFinished = finished;
    }

    /**
     * Description ：Method for setting plan article id
     *
     * @param planArticleId plan article id
     */
    public void setPlanArticleId(String planArticleId)
    {
        mPlanArticleId = planArticleId;
    }

    /**
     * Description ：Method for setting plan id
     *
     * @param planId plan id
     */
    public void setPlanId(String planId)
    {
        mPlanId = planId;
    }

    /**
     * Description ：Method for setting plan instance id
     *
     * @param planInstanceId plan instance id
     */
    public void setPlanInstanceId(String planInstanceId)
    {
        mPlanInstanceId = planInstanceId;
    }

    /**
     * Description ：Method for setting verse scope
     *
     * @param verseScope verse scope
     */
    public void setVerseScope(String verseScope)
    {
        mVerseScope = verseScope;
    }

    /**
     * Description ：Convert entity to string type
     *
     * @return entity in string type
     */
    public String toString()
    {
        // String.valueOf prints a null content type as "null" instead of throwing.
        String ret = "PlanDetailEntity{";
        ret += "mDetailId=" + String.valueOf(mDetailId) + ",";
        ret += "mPlanInstanceId=" + mPlanInstanceId + ",";
        ret += "mPlanId=" + mPlanId + ",";
        ret += "mDayId=" + String.valueOf(mDayId) + ",";
        ret += "mContentType=" + String.valueOf(mContentType) + ",";
        ret += "mPlanArticleId=" + mPlanArticleId + ",";
        ret += "mBookUsfm=" + mBookUsfm + ",";
        ret += "mBookName=" + mBookName + ",";
        ret += "mBookAbbrName=" + mBookAbbrName + ",";
        ret += "mChapterUsfm=" + mChapterUsfm + ",";
        ret += "mChapterName=" + mChapterName + ",";
        ret += "mVerseScope=" + mVerseScope + ",";
        ret += "mFinished=" + String.valueOf(mFinished) + ",";
        ret += "mEffectDate=" + String.valueOf(mEffectDate) + "}";
        return ret;
    }

    /**
     * Default constructor
     */
    public PlanDetailEntity()
    {
        // mContentType is not set here and stays null, so callers of getContentType on a
        // default-built entity must handle null, for example before a switch on it.
        mDetailId = 0;
        // All string fields start empty rather than null; only the content type is left unset.
        mPlanInstanceId = "";
        mPlanId = "";
        mDayId = 0;
        mPlanArticleId = "";
        mBookUsfm = "";
        mBookName = "";
        mBookAbbrName = "";
        mChapterUsfm = "";
        mChapterName = "";
        mVerseScope = "";
        mFinished = false;
        // Zero is the unset effect date; the finished flag starts false.
        mEffectDate = 0L;
    }

    /**
     * Fields are package-private, so other classes in this package can write them without going
     * through the setters.
     */
    int mDetailId;
    String mPlanInstanceId;
    String mPlanId;
    int mDayId;
    PlanContentType mContentType;
    String mPlanArticleId;
    String mBookUsfm;
    String mBookName;
    String mBookAbbrName;
    String mChapterUsfm;
    String mChapterName;
    String mVerseScope;
    boolean mFinished;
    long mEffectDate;
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 19928478317483L;
}
