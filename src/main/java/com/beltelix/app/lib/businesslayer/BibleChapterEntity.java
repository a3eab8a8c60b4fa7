/*
 * Holds one chapter's description as returned by BibleBl.getBibleChapterEntity and its list
 * variants: usfm id, display name, two flags named toc and canonical, and a verse count. Values
 * come in through the full constructor or the setters and go out through getters and toString;
 * nothing is derived or validated.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class BibleChapterEntity implements Serializable
{
    /**
     * Fixed serialization id; keep it unless the field layout changes incompatibly.
     */
    private static final long serialVersionUID = 16163127L;

    public BibleChapterEntity(String chapterUsfm,
                              String chapterName,
                              boolean toc,
                              boolean canonical,
                              int verseCount)
    {
        this.mChapterUsfm = chapterUsfm;
        this.mChapterName = chapterName;
        this.mToc = toc;
        this.mCanonical = canonical;
        this.mVerseCount = verseCount;
    }

    /**
     * Boolean getters here use the get prefix rather than is, so bean-style tools looking for
     * isCanonical or isToc will not find them.
     */
    public boolean getCanonical()
    {
        return mCanonical;
    }

    public String getChapterName()
    {
        return mChapterName;
    }

    public String getChapterUsfm()
    {
        return mChapterUsfm;
    }

    public boolean getToc()
    {
        return mToc;
    }

    public int getVerseCount()
    {
        return mVerseCount;
    }

    public void setCanonical(boolean canonical)
    {
        this.mCanonical = canonical;
    }

    public void setChapterName(String chapterName)
    {
        this.mChapterName = chapterName;
    }

    public void setChapterUsfm(String chapterUsfm)
    {
        this.mChapterUsfm = chapterUsfm;
    }

    public void setToc(boolean toc)
    {
        this.mToc = toc;
    }

    public void setVerseCount(int verseCount)
    {
        this.mVerseCount = verseCount;
    }

    @Override
    public String toString()
    {
        return "BibleChapterEntity{" + "mChapterUsfm=" + mChapterUsfm + "," +
                "mChapterName=" + mChapterName + "," + "mToc=" + mToc + "," +
                "mCanonical=" + mCanonical + "," + "mVerseCount=" + mVerseCount + "}";
    }

    String mChapterUsfm;
    String mChapterName;
    boolean mToc;
    boolean mCanonical;
    int mVerseCount;

    /**
     * A fresh instance holds no null strings until a setter or the other constructor stores one.
     */
    public BibleChapterEntity()
    {
        mChapterUsfm = "";
        mChapterName = "";
        mToc = false;
        mCanonical = false;
        mVerseCount = 0;
    }
}
