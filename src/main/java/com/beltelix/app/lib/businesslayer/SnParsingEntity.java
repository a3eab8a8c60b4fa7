/*
 * Serializable record of one entry inside a verse. It holds a chapter string, int verse and
 * sequence numbers, and seven strings: arch type, declension, nominal, original text, remark,
 * strong number and translated text. Values flow unchanged between the constructor or setters and
 * the getters, and toString prints all ten fields. The class itself does not check, parse or order
 * any of them.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 *@SnParsingEntity
 * SN查经
 * 参数说明:
 *   ChapterUSFM 章USFM
 *   VerseID 节
 *   SeqID 序号
 *   ArchType 词性
 *   Declension 变化
 *   Nominal 时态
 *   OriginalText 原文
 *   Remark 备注
 *   StrongNumber SN编号
 *   TranslatedText 中文
 */

public final class SnParsingEntity implements Serializable{

    /**
     * ChapterID goes into mChapterUsfm; the other nine arguments map to the fields with the same
     * stem. The last seven parameters are consecutive Strings, so passing two of them in the wrong
     * order compiles but stores text under the wrong field.
     */
    public SnParsingEntity(String ChapterID, int VerseID, int SeqID, String ArchType, String Declension,String Nominal,
                           String OriginalText, String Remark, String StrongNumber,String TranslatedText)
    {
    	this.mChapterUsfm=ChapterID;
        this.mVerseId=VerseID;
        // Stored as given. No ordering or uniqueness of this number within a verse is enforced
        // here.
        this.mSeqId=SeqID;
        this.mArchType=ArchType;
        this.mDeclension=Declension;
        this.mNominal = Nominal;
        this.mOriginalText=OriginalText;
        this.mRemark=Remark;
        this.mStrongNumber=StrongNumber;
        this.mTranslatedText = TranslatedText;
    }

    public String getArchType() {
        return mArchType;
    }
    public String getChapterUsfm() {
        return mChapterUsfm;
    }
    public String getDeclension() {
        return mDeclension;
    }
    public String getNominal() {
        return mNominal;
    }
    public String getOriginalText() {
        return mOriginalText;
    }
    public String getRemark() {
        return mRemark;
    }
    public int getSeqId() {
        return mSeqId;
    }
    public String getStrongNumber() {
        return mStrongNumber;
    }
    public String getTranslatedText() {
        return mTranslatedText;
    }
    public int getVerseId() {
        return mVerseId;
    }


    public void setArchType(String value) {
        this.mArchType = value;
    }
    public void setChapterUsfm(String value) {
        this.mChapterUsfm = value;
    }
    public void setDeclension(String value) {
        this.mDeclension = value;
    }
    public void setNominal(String value) {
        this.mNominal = value;
    }
    public void setOriginalText(String value) {
        this.mOriginalText = value;
    }
    public void setRemark(String value) {
        this.mRemark = value;
    }
    /**
     * Accepts any int, zero and negatives included, with no check against other entries.
     */
    public void setSeqId(int value) {
        this.mSeqId = value;
    }
    public void setStrongNumber(String value) {
        this.mStrongNumber = value;
    }
    public void setTranslatedText(String value) {
        this.mTranslatedText = value;
    }
    public void setVerseId(int value) {
        this.mVerseId = value;
    }

    /**
     * If this number changes, previously serialized instances can no longer be read back.
     */
    private static final long serialVersionUID = 2368047124167L;


    /**
     * These fields are package-private, so classes in this package can write them directly without
     * the setters.
     */
    String mChapterUsfm;
    int mVerseId;
    int mSeqId;
    String mArchType;
    String mDeclension;
    String mNominal;
    String mOriginalText;
    String mRemark;
    String mStrongNumber;
    String mTranslatedText;


    /**
     * Concatenates all ten fields in declaration order. Null strings print as "null".
     */
    @Override
    public String toString() {
        return "SnParsingEntity{" +
                "mChapterUsfm=" + mChapterUsfm + 
                ",mVerseId=" + mVerseId +
                ",mSeqId=" + mSeqId +
                ",mArchType=" + mArchType +
                ",mDeclension=" + mDeclension +
                ",mNominal=" + mNominal +
                ",mOriginalText=" + mOriginalText +
                ",mRemark=" + mRemark +
                ",mStrongNumber=" + mStrongNumber +
                ",mTranslatedText=" + mTranslatedText +
        "}";
    }

    /**
     * Starts with empty strings and zero numbers, so the getters never return null on a fresh
     * instance.
     */
    public SnParsingEntity() {
        mChapterUsfm = "";
        mVerseId = 0;
        mSeqId = 0;
        mArchType = "";
        mDeclension = "";
        mNominal = "";
        mOriginalText = "";
        mRemark = "";
        mStrongNumber = "";
        mTranslatedText = "";

    }


}
