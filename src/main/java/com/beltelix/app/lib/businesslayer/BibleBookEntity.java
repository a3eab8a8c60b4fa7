/*
 * Holds one book's description as returned by BibleBl methods such as getBibleBookEntity and
 * getBibleBookEntityList: usfm id, full and short names, canon text, chapter count and a start and
 * end id. Values enter through the full constructor or the setters, leave through the getters and
 * toString, and nothing is derived or validated along the way.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class BibleBookEntity implements Serializable
{
    /**
     * Fixed so Java serialization keeps accepting stored or passed instances while the field
     * layout stays the same; change it only when the fields change incompatibly.
     */
    private static final long serialVersionUID = 974061251L;

    /**
     * Stores each argument as given with no checks, so null names or an end id below the start id
     * are kept.
     */
    public BibleBookEntity(String bookUsfm,
                           String bookName,
                           String bookAbbrName,
                           String canon,
                           int chapterCount,
                           int startId,
                           int endId)
    {
        this.mBookUsfm = bookUsfm;
        this.mBookName = bookName;
        this.mBookAbbrName = bookAbbrName;
        this.mCanon = canon;
        this.mChapterCount = chapterCount;
        this.mStartId = startId;
        this.mEndId = endId;
    }

    public String getBookAbbrName()
    {
        return mBookAbbrName;
    }

    public String getBookName()
    {
        return mBookName;
    }

    public String getBookUsfm()
    {
        return mBookUsfm;
    }

    public String getCanon()
    {
        return mCanon;
    }

    public int getChapterCount()
    {
        return mChapterCount;
    }

    public int getEndId()
    {
        return mEndId;
    }

    public int getStartId()
    {
        return mStartId;
    }

    public void setBookAbbrName(String bookAbbrName)
    {
        this.mBookAbbrName = bookAbbrName;
    }

    public void setBookName(String bookName)
    {
        this.mBookName = bookName;
    }

    public void setBookUsfm(String bookUsfm)
    {
        this.mBookUsfm = bookUsfm;
    }

    public void setCanon(String canon)
    {
        this.mCanon = canon;
    }

    public void setChapterCount(int chapterCount)
    {
        this.mChapterCount = chapterCount;
    }

    public void setEndId(int endId)
    {
        this.mEndId = endId;
    }

    public void setStartId(int startId)
    {
        this.mStartId = startId;
    }

    @Override
    public String toString()
    {
        // A null string field prints as the word null, for example mCanon=null.
        return "BibleBookEntity{" + "mBookUsfm=" + mBookUsfm + "," + "mBookName=" + mBookName + "," +
                "mBookAbbrName=" + mBookAbbrName + "," + "mCanon=" + mCanon + "," +
                "mChapterCount=" + mChapterCount + "," + "mStartId=" + mStartId + "," +
                "mEndId=" + mEndId + "}";
    }

    /**
     * These fields are package-private, so code in this package can read or write them without
     * going through the accessors.
     */
    String mBookUsfm;
    String mBookName;
    String mBookAbbrName;
    String mCanon;
    int mChapterCount;
    int mStartId;
    int mEndId;

    /**
     * Strings start empty rather than null and numbers at zero, so getters and toString work on a
     * fresh instance.
     */
    public BibleBookEntity()
    {
        mBookUsfm = "";
        mBookName = "";
        mBookAbbrName = "";
        mCanon = "";
        mChapterCount = 0;
        mStartId = 0;
        mEndId = 0;
    }
}
