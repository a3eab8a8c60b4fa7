/*
 * Base type for activity history entries: it holds the serialized timestamp and the kind set by
 * each subclass constructor, and it orders entries by timestamp.
 */
package com.syvinor.shake.internal.domain.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class ActivityHistoryEvent implements Comparable<ActivityHistoryEvent>, Serializable {

    @SerializedName("timestamp")
    @Expose
    protected String timestamp;

    protected ActivityHistoryEvent.EventType eventType;

    public abstract String format();

    public ActivityHistoryEvent.EventType getActivityHistoryEventType() {
        return eventType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public enum EventType {
        TOUCH,
        LOG,
        NOTIFICATION,
        NETWORK_REQUEST,
        SYSTEM,
        CONSOLE_LOG,
        VIEW_CONTROLLER_HISTORY,
    }

    @Override
    public int compareTo(ActivityHistoryEvent activityHistoryEvent) {
        // Compares timestamps as strings, so the order is chronological only if every timestamp
        // has the same fixed-width layout; "9" sorts after "10". A null timestamp on either side
        // throws NullPointerException.
        return getTimestamp().compareTo(activityHistoryEvent.getTimestamp());
    }
}
