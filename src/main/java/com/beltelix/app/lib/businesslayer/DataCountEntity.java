/*
 * Holds six independent counters as a serializable value object: notes, highlights, started plans,
 * completed plans, custom plans and favourite articles. Each counter has a getter and setter that
 * read or write its package-private field directly. No relation between counters is checked, so
 * completed plans may exceed started plans if a caller sets them that way.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class DataCountEntity implements Serializable {
    private static final long serialVersionUID = 221330651L;
    int mNote;
    int mHighlight;
    int mStartedPlan;
    int mCompletedPlan;
    int mCustomPlan;
    int mFavouriteArticle;

    /**
     * All six counters start at 0.
     */
    public DataCountEntity() {
        this.mNote = 0;
        this.mHighlight = 0;
        this.mStartedPlan = 0;
        this.mCompletedPlan = 0;
        this.mCustomPlan = 0;
        this.mFavouriteArticle = 0;
    }

    /**
     * The six ints share one type, so they must be matched by position: note, highlight, started,
     * completed, custom, favourite.
     */
    public DataCountEntity(int note, int highlight, int startedPlan
            , int completedPlan, int customPlan, int favouriteArticle) {
        this.mNote = note;
        this.mHighlight = highlight;
        this.mStartedPlan = startedPlan;
        this.mCompletedPlan = completedPlan;
        this.mCustomPlan = customPlan;
        this.mFavouriteArticle = favouriteArticle;
    }

    public int getCompletedPlan() {
        return mCompletedPlan;
    }

    public int getCustomPlan() {
        return mCustomPlan;
    }

    public int getFavouriteArticle() {
        return mFavouriteArticle;
    }

    public int getHighlight() {
        return mHighlight;
    }

    public int getNote() {
        return mNote;
    }

    public int getStartedPlan() {
        return mStartedPlan;
    }

    public void setCompletedPlan(int count) {
        this.mCompletedPlan = count;
    }

    public void setCustomPlan(int count) {
        this.mCustomPlan = count;
    }

    public void setFavouriteArticle(int count) {
        this.mFavouriteArticle = count;
    }

    public void setHighlight(int count) {
        this.mHighlight = count;
    }

    public void setNote(int count) {
        this.mNote = count;
    }

    public void setStartedPlan(int count) {
        this.mStartedPlan = count;
    }

    @Override
    public String toString() {
        // Prints every counter on one line, in the constructor's argument order.
        return "DataCountEntity{" +
                "mNote=" + mNote +
                ",mHighlight=" + mHighlight +
                ",mStartedPlan=" + mStartedPlan +
                ",mCompletedPlan=" + mCompletedPlan +
                ",mCustomPlan=" + mCustomPlan +
                ",mFavouriteArticle=" + mFavouriteArticle +
                "}";
    }
}
