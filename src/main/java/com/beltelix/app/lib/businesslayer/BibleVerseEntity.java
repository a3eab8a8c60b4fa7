/*
 * Carries one verse as a serializable value: the USFM of its chapter, its number within that
 * chapter, and its text, with plain getters and setters.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class BibleVerseEntity implements Serializable {
    private static final long serialVersionUID = 155267L;

    String mChapterUsfm;// 章节的USFM
    int mVerseId;// 该经文的编号
    String mContent;// 经文的内容

    /**
     * Starts with empty strings and verse number 0, so no field is null after this constructor.
     */
    public BibleVerseEntity() {
        this.mChapterUsfm = "";
        this.mVerseId = 0;
        this.mContent = "";
    }

    public BibleVerseEntity(String usfm, int verseId, String content) {
        this.mChapterUsfm = usfm;
        this.mVerseId = verseId;
        this.mContent = content;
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

    public void setChapterUsfm(String usfm) {
        this.mChapterUsfm = usfm;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setVerseId(int id) {
        this.mVerseId = id;
    }

    @Override
    public String toString() {
        // Includes the full verse text, so the output grows with the verse length.
        return "BibleVerseEntity{" +
                "mChapterUsfm=" + mChapterUsfm +
                ",mVerseId=" + mVerseId +
                ",mContent=" + mContent +
                "}";
    }
}
