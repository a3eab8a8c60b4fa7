/*
 * A serializable base class that gives timestamped records a single time_occurred string.
 * Subclasses assign the field directly in their constructors.
 */
package com.syvinor.shake.internal.domain.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

abstract public class TimeOccurred implements Serializable {

    /**
     * Protected so subclasses can set it in their constructors. Gson writes it under
     * "time_occurred" for every subclass.
     */
    @SerializedName("time_occurred")
    @Expose
    protected String timeOccurred;

    public String getTimeOccurred() {
        return timeOccurred;
    }

    public void setTimeOccurred(String timeOccurred) {
        this.timeOccurred = timeOccurred;
    }

}
