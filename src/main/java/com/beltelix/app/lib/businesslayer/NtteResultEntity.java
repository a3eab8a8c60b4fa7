/*
 * Bundles a string number, an int analysis id and a string content into a serializable value class
 * with getters, setters and toString.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class NtteResultEntity implements Serializable {
    private static final long serialVersionUID = 158130L;
    String mGkNumber;
    /**
     * A plain int with no validation; the default constructor sets it to zero, which looks the
     * same as an explicit zero.
     */
    int mAnalysisId;
    String mContent;

    public int getAnalysisId() {
        return mAnalysisId;
    }

    public String getContent() {
        return mContent;
    }

    public String getGkNumber() {
        return mGkNumber;
    }

    public void setAnalysisId(int mAnalysisId) {
        this.mAnalysisId = mAnalysisId;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public void setGkNumber(String mGkNumber) {
        this.mGkNumber = mGkNumber;
    }

    @Override
    public String toString() {
        return "NtteResultEntity{"
                + "mGkNumber=" + mGkNumber + ","
                + "mAnalysisId=" + mAnalysisId + ","
                + "mContent=" + mContent
                + "}";
    }

    /**
     * The int sits between the two strings, so passing the two strings in swapped order still
     * compiles.
     */
    public NtteResultEntity(String mGkNumber, int mAnalysisId, String mContent) {
        this.mGkNumber = mGkNumber;
        this.mAnalysisId = mAnalysisId;
        this.mContent = mContent;
    }

    public NtteResultEntity() {
        mGkNumber = "";
        mAnalysisId = 0;
        mContent = "";
    }
}
