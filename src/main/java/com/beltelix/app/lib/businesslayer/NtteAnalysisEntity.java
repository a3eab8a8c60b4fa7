/*
 * Carries ten string fields, starting with mWord, each with a getter and a setter, plus a toString
 * that prints all ten. No code links or checks the fields against each other; they are filled and
 * read as independent strings.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class NtteAnalysisEntity implements Serializable {
    /**
     * Changing this id breaks deserialization of previously serialized NtteAnalysisEntity data.
     */
    private static final long serialVersionUID = 1776813408177L;
    String mWord;
    String mParonym;
    String mConception;
    String mGreek;
    String mJewish;
    String mNt;
    String mOt;
    String mNearEast;
    String mWritings;
    String mReference;

    public String getConception() {
        return mConception;
    }

    public String getGreek() {
        return mGreek;
    }

    public String getJewish() {
        return mJewish;
    }

    public String getNearEast() {
        return mNearEast;
    }

    public String getNt() {
        return mNt;
    }

    public String getOt() {
        return mOt;
    }

    public String getParonym() {
        return mParonym;
    }

    public String getReference() {
        return mReference;
    }

    public String getWord() {
        return mWord;
    }

    public String getWritings() {
        return mWritings;
    }

    public void setConception(String mConception) {
        this.mConception = mConception;
    }

    public void setGreek(String mGreek) {
        this.mGreek = mGreek;
    }

    public void setJewish(String mJewish) {
        this.mJewish = mJewish;
    }

    public void setNearEast(String mNearEast) {
        this.mNearEast = mNearEast;
    }

    public void setNt(String mNt) {
        this.mNt = mNt;
    }

    public void setOt(String mOt) {
        this.mOt = mOt;
    }

    public void setParonym(String mParonym) {
        this.mParonym = mParonym;
    }

    public void setReference(String mReference) {
        this.mReference = mReference;
    }

    public void setWord(String mWord) {
        this.mWord = mWord;
    }

    public void setWritings(String mWritings) {
        this.mWritings = mWritings;
    }

    /**
     * Prints every field value in full, in declaration order; a newly added field appears only if
     * it is also added here.
     */
    @Override
    public String toString() {
        return "NtteAnalysisEntity{"
                + "mWord=" + mWord + ","
                + "mParonym=" + mParonym + ","
                + "mConception=" + mConception + ","
                + "mGreek=" + mGreek + ","
                + "mJewish=" + mJewish + ","
                + "mNt=" + mNt + ","
                + "mOt=" + mOt + ","
                + "mNearEast=" + mNearEast + ","
                + "mWritings=" + mWritings + ","
                + "mReference=" + mReference
                + "}";
    }

    /**
     * All ten parameters are Strings taken in field order (mWord, mParonym, mConception, mGreek,
     * mJewish, mNt, mOt, mNearEast, mWritings, mReference), so swapping two arguments still
     * compiles and silently stores values in the wrong fields.
     */
    public NtteAnalysisEntity(String mWord, String mParonym, String mConception, String mGreek, String mJewish, String mNt, String mOt, String mNearEast, String mWritings, String mReference) {
        this.mWord = mWord;
        this.mParonym = mParonym;
        this.mConception = mConception;
        this.mGreek = mGreek;
        this.mJewish = mJewish;
        this.mNt = mNt;
        this.mOt = mOt;
        this.mNearEast = mNearEast;
        this.mWritings = mWritings;
        this.mReference = mReference;
    }

    /**
     * Every field starts as an empty string, so no getter returns null until a setter or the full
     * constructor stores one.
     */
    public NtteAnalysisEntity() {
        mWord = "";
        mParonym = "";
        mConception = "";
        mGreek = "";
        mJewish = "";
        mNt = "";
        mOt = "";
        mNearEast = "";
        mWritings = "";
        mReference = "";
    }
}
