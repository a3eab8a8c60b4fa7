/*
 * Records one screen change for the activity history, tagged as a view-controller history event so
 * it can be told apart from the other ActivityHistoryEvent kinds; format() turns it into a
 * one-line text entry.
 */
package com.syvinor.shake.internal.domain.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityEvent extends ActivityHistoryEvent {

    @SerializedName("view_controller")
    @Expose
    private String activity;

    @SerializedName("method")
    @Expose
    private String method;

    public ActivityEvent() {
        eventType = ActivityHistoryEvent.EventType.VIEW_CONTROLLER_HISTORY;
    }

    @Override
    public String format() {
        // For timestamp T and activity Main this yields "T: Main became a top view"; a null
        // activity prints as null.
        return this.timestamp + ": " + activity + " became a top view";
    }

    public String getActivity() {
        return activity;
    }

    public String getMethod() {
        return method;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
