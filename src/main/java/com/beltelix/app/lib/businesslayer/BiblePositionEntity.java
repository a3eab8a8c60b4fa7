/*
 * Carries a parsed position, as BibleBl.getBiblePositionEntity returns for a reference string and
 * a language name: book usfm, chapter usfm, verse id and a validity flag. Nothing here ties the
 * flag to the other fields; it changes only through the constructor or setValidUsfm.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class BiblePositionEntity implements Serializable
{
    private static final long serialVersionUID = 1835171L;

    /**
     * Stores all four values without checking that chapterUsfm belongs to bookUsfm or that verseId
     * is positive.
     */
    public BiblePositionEntity(String bookUsfm,
                               String chapterUsfm,
                               int verseId,
                               boolean validUsfm)
    {
        this.mBookUsfm = bookUsfm;
        this.mChapterUsfm = chapterUsfm;
        this.mVerseId = verseId;
        this.mValidUsfm = validUsfm;
    }

    public String getBookUsfm()
    {
        return mBookUsfm;
    }

    public String getChapterUsfm()
    {
        return mChapterUsfm;
    }

    public boolean getValidUsfm()
    {
        return mValidUsfm;
    }

    public int getVerseId()
    {
        return mVerseId;
    }

    public void setBookUsfm(String bookUsfm)
    {
        this.mBookUsfm = bookUsfm;
    }

    public void setChapterUsfm(String chapterUsfm)
    {
        this.mChapterUsfm = chapterUsfm;
    }

    public void setValidUsfm(boolean validUsfm)
    {
        this.mValidUsfm = validUsfm;
    }

    public void setVerseId(int verseId)
    {
        this.mVerseId = verseId;
    }

    @Override
    public String toString()
    {
        return "BiblePositionEntity{" + "mBookUsfm=" + mBookUsfm + "," + "mChapterUsfm=" +
                mChapterUsfm + "," + "mVerseId=" + mVerseId + "," + "mValidUsfm=" + mValidUsfm +
                "}";
    }

    String mBookUsfm;
    String mChapterUsfm;
    int mVerseId;
    boolean mValidUsfm;

    /**
     * A default instance reports getValidUsfm as false, so it does not claim to be a valid
     * position even though verse id is 0.
     */
    public BiblePositionEntity()
    {
        mBookUsfm = "";
        mChapterUsfm = "";
        mVerseId = 0;
        mValidUsfm = false;
    }
}
