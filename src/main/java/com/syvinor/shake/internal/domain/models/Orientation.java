package com.syvinor.shake.internal.domain.models;

import a.ct7;
import a.hs2;

/**
 * Event record for a screen orientation change, paired with the time it happened.
 */
public class Orientation extends TimeOccurred {

    @ct7("value")
    @hs2
    private int orientation;

    /**
     * The orientation is kept as a raw int and the value is not range-checked here.
     */
    public Orientation(int orientation, String timeOccurred) {
        this.orientation = orientation;
        this.timeOccurred = timeOccurred;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

}
