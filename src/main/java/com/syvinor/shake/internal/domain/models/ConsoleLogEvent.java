/*
 * One captured console line for the activity history, tagged CONSOLE_LOG so it can be told apart
 * from other entries.
 */
package com.syvinor.shake.internal.domain.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConsoleLogEvent extends ActivityHistoryEvent {

    @SerializedName("message")
    @Expose
    private String message;

    public ConsoleLogEvent() {
        eventType = ActivityHistoryEvent.EventType.CONSOLE_LOG;
    }

    @Override
    public String format() {
        // Gives "T: msg" for timestamp T and message msg; a null message prints as null.
        return this.timestamp + ": " + message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
