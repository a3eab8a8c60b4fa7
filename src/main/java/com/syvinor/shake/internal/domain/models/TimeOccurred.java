package com.syvinor.shake.internal.domain.models;

import a.ct7;
import a.hs2;

import java.io.Serializable;

/**
 * Base for events that carry the moment they occurred as a string; subclasses set the field
 * directly in their constructors.
 */
abstract public class TimeOccurred implements Serializable {

    @ct7("time_occurred")
    @hs2
    protected String timeOccurred;

    public String getTimeOccurred() {
        return timeOccurred;
    }

    public void setTimeOccurred(String timeOccurred) {
        this.timeOccurred = timeOccurred;
    }

}
