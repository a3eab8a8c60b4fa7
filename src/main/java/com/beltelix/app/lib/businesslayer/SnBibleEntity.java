/*
 * Serializable holder for one verse record: a chapter string, an int verse number and the content
 * text, each passed through unchanged.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 *@SnBibleEntity
 * 圣经版本
 * 参数说明:
 *   ChapterUSFM  章USFM
 *   Verse 节
 *   Content 内容
 */

public final class SnBibleEntity implements Serializable{

    /**
     * The ChapterID argument is stored as mChapterUsfm and VerseID as mVerseId. Nothing is parsed
     * or validated.
     */
    public SnBibleEntity(String ChapterID, int VerseID, String Content)
    {
        this.mChapterUsfm = ChapterID;
        this.mVerseId = VerseID;
        this.mContent = Content;
    }

    public String getChapterUsfm() {
        return mChapterUsfm;
    }
    public String getContent() {
        return mContent;
    }
    public int getVerseId() {
        return mVerseId;
    }


    public void setChapterUsfm(String value) {
        this.mChapterUsfm = value;
    }
    public void setContent(String value) {
        this.mContent = value;
    }
    public void setVerseId(int value) {
        this.mVerseId = value;
    }


    /**
     * If this number changes, previously serialized instances of this class can no longer be read.
     */
    private static final long serialVersionUID = 155267L;


    String mChapterUsfm;
    int mVerseId;
    String mContent;


    @Override
    public String toString() {
        return "SnBibleEntity{" +
                "mChapterUsfm=" + mChapterUsfm + 
                ",mVerseId=" + mVerseId +
                ",mContent=" + mContent +
        "}";
    }

    /**
     * Starts with empty strings and verse zero, so no field is null on a fresh instance.
     */
    public SnBibleEntity() {
        mChapterUsfm = "";
        mVerseId = 0;
        mContent = "";

    }


}
