package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**************************************************************************************
Class:          ReadHistoryEntity
Description:    Store read history entity
Assert:
**************************************************************************************/
public final class ReadHistoryEntity implements Serializable
{
    /**
     * Constructor
     */
    public ReadHistoryEntity(String id, String resourceId, String chapterUsfm, int verseId, String content,
                             String abbrName, long updateTime)
    {
        // Stores the arguments as given: nulls are kept, not replaced with the empty strings the
        // default constructor uses.
        mId = id;
        mResourceId = resourceId;
        mChapterUsfm = chapterUsfm;
        mVerseId = verseId;
        mContent = content;
        mAbbrName = abbrName;
        mUpdateTime = updateTime;
    }

    /**
     * Description ：Method for getting abbr name
     *
     * @return abbr name
     */
    public String getAbbrName()
    {
        return mAbbrName;
    }

    /**
     * Description ：Method for getting chapter usfm
     *
     * @return chapter usfm
     */
    public String getChapterUsfm()
    {
        return mChapterUsfm;
    }

    /**
     * Description ：Method for getting result verse content
     *
     * @return result verse content
     */
    public String getContent()
    {
        return mContent;
    }

    /**
     * Description ：Method for getting read history id
     *
     * @return read history id
     */
    public String getId()
    {
        return mId;
    }

    /**
     * Description ：Method for getting resource id
     *
     * @return resource id
     */
    public String getResourceId()
    {
        return mResourceId;
    }

    /**
     * Description ：Method for getting update time
     *
     * @return update time
     */
    public long getUpdateTime()
    {
        return mUpdateTime;
    }

    /**
     * Description ：Method for getting verse id
     *
     * @return verse id
     */
    public int getVerseId()
    {
        return mVerseId;
    }

    /**
     * Description ：Method for setting abbr name
     *
     * @param abbrName abbr name
     */
    public void setAbbrName(String abbrName)
    {
        mAbbrName = abbrName;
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
     * Description ：Method for setting result verse content
     *
     * @param content result verse content
     */
    public void setContent(String content)
    {
        mContent = content;
    }

    /**
     * Description ：Method for setting read history id
     *
     * @param id read history id
     */
    public void setId(String id)
    {
        mId = id;
    }

    /**
     * Description ：Method for setting resource id
     *
     * @param resourceId resource id
     */
    public void setResourceId(String resourceId)
    {
        mResourceId = resourceId;
    }

    /**
     * Description ：Method for setting update time
     *
     * @param updateTime update time
     */
    public void setUpdateTime(long updateTime)
    {
        mUpdateTime = updateTime;
    }

    /**
     * Description ：Method for setting verse id
     *
     * @param verseId verse id
     */
    public void setVerseId(int verseId)
    {
        mVerseId = verseId;
    }

    /**
     * Description ：Convert entity to string type
     *
     * @return entity in string type
     */
    public String toString()
    {
        // Null string fields print as "null", whereas a default-built entity prints them as empty.
        String ret = "ReadHistoryEntity{";
        ret += "mId=" + mId + ",";
        ret += "mResourceId=" + mResourceId + ",";
        ret += "mChapterUsfm=" + mChapterUsfm + ",";
        ret += "mVerseId=" + String.valueOf(mVerseId) + ",";
        ret += "mContent=" + mContent + ",";
        ret += "mAbbrName=" + mAbbrName + ",";
        ret += "mUpdateTime=" + String.valueOf(mUpdateTime) + "}";
        return ret;
    }

    /**
     * Default constructor
     */
    public ReadHistoryEntity()
    {
        // Strings start empty rather than null, so getters on a default-built entity never return
        // null unless a setter stores one.
        mId = "";
        mResourceId = "";
        mChapterUsfm = "";
        // Zero marks both the unset verse id and the unset update time.
        mVerseId = 0;
        mContent = "";
        mAbbrName = "";
        mUpdateTime = 0L;
    }

    /**
     * Fields are package-private, so other classes in this package can write them without going
     * through the setters.
     */
    String mId;
    String mResourceId;
    String mChapterUsfm;
    int mVerseId;
    String mContent;
    String mAbbrName;
    long mUpdateTime;
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1667044648L;
}
