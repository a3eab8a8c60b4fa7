/*
 * Holds one verse as it appears in one Bible resource, with display state. The wrapped
 * BibleVerseEntity carries the verse number and text. This object adds the resource's abbreviation
 * and id, a list of BibleTextRange formatting spans, and four booleans: show verse number, has
 * note, has highlight and is selected. Constructors, getters and setters read and write the
 * package-private fields directly, with no checks or copying.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;
import java.util.ArrayList;

public final class BibleVerseCompareEntity implements Serializable {
    /**
     * Constant serialization version; changing it makes objects serialized under the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 201502267617L;

    String mChapterUsfm;// 章节的USFM
    /**
     * Verse number and text. It is null after the no-argument constructor. It also holds its own
     * chapter USFM, which nothing here keeps in step with mChapterUsfm.
     */
    BibleVerseEntity mVerseEntity;
    String mBibleAbbrName;// 圣经名称
    String mBibleResId;// 圣经的ID
    /**
     * Formatting ranges for the verse text. The list is null after the no-argument constructor, so
     * readers must check it before iterating.
     */
    ArrayList<BibleTextRange> mFormatList;
    boolean mShowVerseNumber;
    boolean mHasNote;
    boolean mHasHighlight;
    boolean mIsSelected;

    /**
     * Strings start empty and flags false, but mVerseEntity and mFormatList stay null.
     */
    public BibleVerseCompareEntity() {
        this.mChapterUsfm = "";
        this.mBibleAbbrName = "";
        this.mBibleResId = "";
        this.mShowVerseNumber = false;
        this.mHasNote = false;
        this.mHasHighlight = false;
        this.mIsSelected = false;
    }

    /**
     * Stores every argument as given, including null. The list is kept by reference, so later
     * changes to the caller's list show through this entity.
     */
    public BibleVerseCompareEntity(String chapterusfm, BibleVerseEntity verseEntity,
                                   String bibleabbrname, String bibleresid, ArrayList<BibleTextRange> formatList,
                                   boolean showVerseNumber, boolean hasNote, boolean hasHighlight, boolean isSelected
    ) {
        this.mChapterUsfm = chapterusfm;
        this.mVerseEntity = verseEntity;
        this.mBibleAbbrName = bibleabbrname;
        this.mBibleResId = bibleresid;
        this.mFormatList = formatList;
        this.mShowVerseNumber = showVerseNumber;
        this.mHasNote = hasNote;
        this.mHasHighlight = hasHighlight;
        this.mIsSelected = isSelected;
    }

    public String getBibleAbbrName() {
        return mBibleAbbrName;
    }

    public String getBibleResId() {
        return mBibleResId;
    }

    public String getChapterUsfm() {
        return mChapterUsfm;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made by the caller change this entity.
     */
    public ArrayList<BibleTextRange> getFormatList() {
        return mFormatList;
    }

    public boolean getHasHighlight() {
        return mHasHighlight;
    }

    public boolean getHasNote() {
        return mHasNote;
    }

    public boolean getIsSelected() {
        return mIsSelected;
    }

    public boolean getShowVerseNumber() {
        return mShowVerseNumber;
    }

    public BibleVerseEntity getVerseEntity() {
        return mVerseEntity;
    }


    public void setBibleAbbrName(String abbr) {
        this.mBibleAbbrName = abbr;
    }

    public void setBibleResId(String resId) {
        this.mBibleResId = resId;
    }


    public void setChapterUsfm(String usfm) {
        this.mChapterUsfm = usfm;
    }

    public void setFormatList(ArrayList<BibleTextRange> list) {
        this.mFormatList = list;
    }

    public void setHasHighlight(boolean has) {
        this.mHasHighlight = has;
    }

    public void setHasNote(boolean has) {
        this.mHasNote = has;
    }

    public void setIsSelected(boolean selected) {
        this.mIsSelected = selected;
    }

    public void setShowVerseNumber(boolean show) {
        this.mShowVerseNumber = show;
    }

    public void setVerseEntity(BibleVerseEntity entity) {
        this.mVerseEntity = entity;
    }

    @Override
    public String toString() {
        // Null fields print as the word null; the verse and the range list print through their own
        // toString.
        return "BibleVerseCompareEntity{" +
                "mChapterUsfm=" + mChapterUsfm +
                ",mVerseEntity=" + mVerseEntity +
                ",mBibleAbbrName=" + mBibleAbbrName +
                ",mBibleResId=" + mBibleResId +
                ",mFormatList=" + mFormatList +
                ",mShowVerseNumber=" + mShowVerseNumber +
                ",mHasNote=" + mHasNote +
                ",mHasHighlight=" + mHasHighlight +
                ",mIsSelected=" + mIsSelected +
                "}";
    }
}
