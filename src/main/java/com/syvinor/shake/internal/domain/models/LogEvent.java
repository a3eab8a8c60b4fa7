/*
 * A custom log entry for the activity history carrying a level and a message, tagged LOG by its
 * constructor.
 */
package com.syvinor.shake.internal.domain.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogEvent extends ActivityHistoryEvent {

    @SerializedName("level")
    @Expose
    private String level;

    @SerializedName("message")
    @Expose
    private String message;

    public LogEvent() {
        eventType = ActivityHistoryEvent.EventType.LOG;
    }

    @Override
    public String format() {
        // For timestamp T, level INFO and message Saved this yields "T: Level: INFO: Saved"; the
        // level is free text and is not checked.
        return this.timestamp + ": Level: " + level + ": " + message;
    }

    public String getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
