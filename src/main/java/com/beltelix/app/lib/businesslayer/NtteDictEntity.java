/*
 * Pairs three strings, mChineseWord, mOriginalWord and mOriginalNumber, with an int status in a
 * serializable value class that has plain accessors.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class NtteDictEntity implements Serializable {
    private static final long serialVersionUID = 1273390L;
    String mChineseWord;
    String mOriginalWord;
    String mOriginalNumber;
    /**
     * A plain int with no range check in the setter or the constructors.
     */
    int mStatus;

    public String getChineseWord() {
        return mChineseWord;
    }

    public String getOriginalNumber() {
        return mOriginalNumber;
    }

    public String getOriginalWord() {
        return mOriginalWord;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setChineseWord(String mChineseWord) {
        this.mChineseWord = mChineseWord;
    }

    public void setOriginalNumber(String mOriginalNumber) {
        this.mOriginalNumber = mOriginalNumber;
    }

    public void setOriginalWord(String mOriginalWord) {
        this.mOriginalWord = mOriginalWord;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    @Override
    public String toString() {
        return "NtteDictEntity{"
                + "mChineseWord=" + mChineseWord + ","
                + "mOriginalWord=" + mOriginalWord + ","
                + "mOriginalNumber=" + mOriginalNumber + ","
                + "mStatus=" + mStatus
                + "}";
    }

    /**
     * The arguments run mChineseWord, mOriginalWord, mOriginalNumber, mStatus. Because the first
     * three are all Strings, the compiler cannot catch a swap among them.
     */
    public NtteDictEntity(String mChineseWord, String mOriginalWord, String mOriginalNumber, int mStatus) {
        this.mChineseWord = mChineseWord;
        this.mOriginalWord = mOriginalWord;
        this.mOriginalNumber = mOriginalNumber;
        this.mStatus = mStatus;
    }

    /**
     * The strings start empty and the status starts at zero, so a default instance cannot be told
     * apart from one explicitly built with zero.
     */
    public NtteDictEntity() {
        mChineseWord = "";
        mOriginalWord = "";
        mOriginalNumber = "";
        mStatus = 0;
    }
}
