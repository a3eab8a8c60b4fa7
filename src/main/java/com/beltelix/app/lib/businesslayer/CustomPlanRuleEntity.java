/*
 * Describes the span a custom plan rule covers as two mirrored endpoints, start and end. Each
 * endpoint has a day id, a book's USFM code and abbreviated name, a chapter's USFM code and name,
 * and a verse id. The two endpoints are independent. Neither constructors nor setters check that
 * the end comes after the start, that a chapter belongs to its book, or that a USFM code matches
 * its display name. Instances are serializable and mutable, so any holder can change either
 * endpoint after construction.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class CustomPlanRuleEntity implements Serializable {
    /**
     * Constant serialization version; objects written under a different value cannot be read back
     * with this class.
     */
    private static final long serialVersionUID = 23028019885890L;

    /**
     * Paired with mEndDayId below; no order between the two is enforced.
     */
    int mStartDayId;/* 开始日期id */
    String mStartBookUsfm;/* 开始书的的USFM标识 */
    String mStartBookAbbrName;/* 开始书的的缩写名 */
    String mStartChapterUsfm;/* 开始章的USFM标识 */
    String mStartChapterName;/* 开始章的名称*/
    int mStartVerseId;/* 开始经文的ID */
    int mEndDayId;/* 结束日期ID */
    String mEndBookUsfm;/*结束书的Usfm*/
    /**
     * End-side abbreviated book name, mirroring mStartBookAbbrName.
     */
    String mEndBookAbbrName;
    String mEndChapterUsfm;
    String mEndChapterName;
    /**
     * Verse ids are plain ints and 0 is the no-argument default, so an unset verse cannot be told
     * apart from an explicit 0 by value alone.
     */
    int mEndVerseId;

    /**
     * Every string starts empty and every id 0, so no field is null after this constructor.
     */
    public CustomPlanRuleEntity() {
        this.mStartDayId = 0;
        this.mStartBookUsfm = "";
        this.mStartBookAbbrName = "";
        this.mStartChapterUsfm = "";
        this.mStartChapterName = "";
        this.mStartVerseId = 0;
        this.mEndDayId = 0;
        this.mEndBookUsfm = "";
        this.mEndBookAbbrName = "";
        this.mEndChapterUsfm = "";
        this.mEndChapterName = "";
        this.mEndVerseId = 0;
    }

    /**
     * Takes the six start values first, then the six end values in the same order. Adjacent string
     * arguments share a type, so swapping two of them still compiles; check argument order by
     * hand.
     */
    public CustomPlanRuleEntity(int startDayId, String startBookUsfm, String startBookAbbrName
            , String startChapterUsfm, String startChapterName, int startVerseId
            , int endDayId, String endBookUsfm, String endBookAbbrName
            , String endChapterUsfm, String endChapterName, int endVerseId
    ) {
        this.mStartDayId = startDayId;
        this.mStartBookUsfm = startBookUsfm;
        this.mStartBookAbbrName = startBookAbbrName;
        this.mStartChapterUsfm = startChapterUsfm;
        this.mStartChapterName = startChapterName;
        this.mStartVerseId = startVerseId;
        this.mEndDayId = endDayId;
        this.mEndBookUsfm = endBookUsfm;
        this.mEndBookAbbrName = endBookAbbrName;
        this.mEndChapterUsfm = endChapterUsfm;
        this.mEndChapterName = endChapterName;
        this.mEndVerseId = endVerseId;
    }

    public String getEndBookAbbrName() {
        return mEndBookAbbrName;
    }

    public String getEndBookUsfm() {
        return mEndBookUsfm;
    }

    public String getEndChapterName() {
        return mEndChapterName;
    }

    public String getEndChapterUsfm() {
        return mEndChapterUsfm;
    }

    public int getEndDayId() {
        return mEndDayId;
    }

    public int getEndVerseId() {
        return mEndVerseId;
    }

    public String getStartBookAbbrName() {
        return mStartBookAbbrName;
    }

    public String getStartBookUsfm() {
        return mStartBookUsfm;
    }

    public String getStartChapterName() {
        return mStartChapterName;
    }

    public String getStartChapterUsfm() {
        return mStartChapterUsfm;
    }

    public int getStartDayId() {
        return mStartDayId;
    }

    public int getStartVerseId() {
        return mStartVerseId;
    }


    public void setEndBookAbbrName(String name) {
        this.mEndBookAbbrName = name;
    }

    public void setEndBookUsfm(String usfm) {
        this.mEndBookUsfm = usfm;
    }

    public void setEndChapterName(String name) {
        this.mEndChapterName = name;
    }

    public void setEndChapterUsfm(String usfm) {
        this.mEndChapterUsfm = usfm;
    }

    public void setEndDayId(int id) {
        this.mEndDayId = id;
    }

    public void setEndVerseId(int id) {
        this.mEndVerseId = id;
    }

    public void setStartBookAbbrName(String name) {
        this.mStartBookAbbrName = name;
    }

    public void setStartBookUsfm(String usfm) {
        this.mStartBookUsfm = usfm;
    }

    public void setStartChapterName(String name) {
        this.mStartChapterName = name;
    }

    public void setStartChapterUsfm(String usfm) {
        this.mStartChapterUsfm = usfm;
    }

    public void setStartDayId(int id) {
        this.mStartDayId = id;
    }

    public void setStartVerseId(int id) {
        this.mStartVerseId = id;
    }

    @Override
    public String toString() {
        // Lists all twelve fields, start side first, in the same order as the full constructor.
        return "CustomPlanRuleEntity{" +
                "mStartDayId=" + mStartDayId +
                ",mStartBookUsfm=" + mStartBookUsfm +
                ",mStartBookAbbrName=" + mStartBookAbbrName +
                ",mStartChapterUsfm=" + mStartChapterUsfm +
                ",mStartChapterName=" + mStartChapterName +
                ",mStartVerseId=" + mStartVerseId +
                ",mEndDayId=" + mEndDayId +
                ",mEndBookUsfm=" + mEndBookUsfm +
                ",mEndBookAbbrName=" + mEndBookAbbrName +
                ",mEndChapterUsfm=" + mEndChapterUsfm +
                ",mEndChapterName=" + mEndChapterName +
                ",mEndVerseId=" + mEndVerseId +
                "}";
    }
}
