/*
 * Builds app lifecycle events of type SYSTEM. Each event carries a state string and a timestamp.
 * The static factories fill both from the current time, and format() turns the pair into a
 * one-line log entry.
 */
package com.syvinor.shake.internal.domain.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import com.syvinor.shake.internal.utils.TimeUtils;

public class SystemEvent extends ActivityHistoryEvent {

    /**
     * The three state values reuse the Android activity callback names, so format() reads, for
     * example, "<timestamp>: App onPause".
     */
    public static final String STATE_APP_LAUNCHED = "onCreate";
    public static final String STATE_BACKGROUND = "onPause";
    public static final String STATE_FOREGROUND = "onResume";

    @SerializedName("state")
    @Expose
    private String state;

    /**
     * The no-argument constructor fixes eventType as SYSTEM, so every instance, whether built by a
     * factory or by Gson, carries that type.
     */
    public SystemEvent() {
        eventType = EventType.SYSTEM;
    }

    public static SystemEvent buildAppLaunchedSystemEvent() {
        return buildSystemEvent(STATE_APP_LAUNCHED);
    }

    public static SystemEvent buildBackgroundSystemEvent() {
        return buildSystemEvent(STATE_BACKGROUND);
    }

    public static SystemEvent buildForegroundSystemEvent() {
        return buildSystemEvent(STATE_FOREGROUND);
    }

    /**
     * Each call stamps TimeUtils.getCurrentTimestamp() at build time, so the event records when
     * the factory ran.
     */
    private static SystemEvent buildSystemEvent(String state) {
        SystemEvent event = new SystemEvent();
        event.setState(state);
        event.setTimestamp(TimeUtils.getCurrentTimestamp());
        return event;
    }

    @Override
    public String format() {
        return timestamp + ": App " + state;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
