/*
 * Collects the events of a session in seven lists, one per event kind, each written to JSON under
 * its own key. Every add method first checks the combined count from size() and, once it is above
 * 1000, drops the oldest entry of the list being added to before appending, so the lists act as
 * first-in first-out buffers sharing one loose limit. Getters return the held lists themselves,
 * and setters swap them in whole.
 */
package com.syvinor.shake.internal.domain.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityHistory implements Serializable {

    @SerializedName("user_taps")
    @Expose
    private List<TouchEvent> touchEvents = new ArrayList<>();

    @SerializedName("network_requests")
    @Expose
    private List<NetworkRequest> networkRequests = new ArrayList<>();

    @SerializedName("system_events")
    @Expose
    private List<SystemEvent> systemEvents = new ArrayList<>();

    @SerializedName("view_controller_history")
    @Expose
    private List<ActivityEvent> activityEvents = new ArrayList<>();

    @SerializedName("custom_log_events")
    @Expose
    private List<LogEvent> logEvents = new ArrayList<>();

    @SerializedName("notification_events")
    @Expose
    private List<NotificationEventResource> notificationEvents = new ArrayList<>();

    @SerializedName("console_log_events")
    @Expose
    private List<ConsoleLogEvent> consoleLogEvents = new ArrayList<>();

    public void addActivityEvent(ActivityEvent activityEvent) {
        // The limit applies to the total of all seven lists, but only this list is trimmed, and
        // only if it is not empty. Example: with 1001 events in all and 5 of them activity events,
        // the oldest activity event is removed and the total stays 1001; with no activity events
        // yet, nothing is removed and the total becomes 1002. At exactly 1000 nothing is removed,
        // so the total first reaches 1001.
        if (size() > 1000 && !activityEvents.isEmpty()) {
            activityEvents.remove(0);
        }
        activityEvents.add(activityEvent);
    }

    public void addConsoleLog(ConsoleLogEvent consoleLog) {
        if (size() > 1000 && !consoleLogEvents.isEmpty()) {
            consoleLogEvents.remove(0);
        }
        consoleLogEvents.add(consoleLog);
    }

    public void addLogEvent(LogEvent logEvent) {
        if (size() > 1000 && !logEvents.isEmpty()) {
            logEvents.remove(0);
        }
        logEvents.add(logEvent);
    }

    public void addNetworkRequest(NetworkRequest networkRequest) {
        if (size() > 1000 && !networkRequests.isEmpty()) {
            networkRequests.remove(0);
        }
        networkRequests.add(networkRequest);
    }

    public void addNotificationEvent(NotificationEventResource notificationEvent) {
        if (size() > 1000 && !notificationEvents.isEmpty()) {
            notificationEvents.remove(0);
        }
        notificationEvents.add(notificationEvent);
    }

    public void addSystemEvent(SystemEvent systemEvent) {
        if (size() > 1000 && !systemEvents.isEmpty()) {
            systemEvents.remove(0);
        }
        systemEvents.add(systemEvent);
    }

    /**
     * Same trimming rule as the other add methods; the oldest tap sits at index 0 because this
     * class appends new taps at the end.
     */
    public void addTouchEvent(TouchEvent touchEvent) {
        if (size() > 1000 && !touchEvents.isEmpty()) {
            touchEvents.remove(0);
        }
        touchEvents.add(touchEvent);
    }

    public List<ActivityEvent> getActivityEvents() {
        return activityEvents;
    }

    public List<ConsoleLogEvent> getConsoleLogEvents() {
        return consoleLogEvents;
    }

    public List<LogEvent> getLogEvents() {
        return logEvents;
    }

    public List<NetworkRequest> getNetworkRequests() {
        return networkRequests;
    }

    public List<NotificationEventResource> getNotificationEvents() {
        return notificationEvents;
    }

    public List<SystemEvent> getSystemEvents() {
        return systemEvents;
    }

    public List<TouchEvent> getTouchEvents() {
        return touchEvents;
    }

    /**
     * Replaces the list outright, with no trimming; a null list makes size() and every add method
     * throw NullPointerException.
     */
    public void setActivityEvents(List<ActivityEvent> viewControllerHistoryList) {
        this.activityEvents = viewControllerHistoryList;
    }

    public void setConsoleLogEvents(List<ConsoleLogEvent> consoleLogEvents) {
        this.consoleLogEvents = consoleLogEvents;
    }

    public void setLogEvents(List<LogEvent> customLogEvents) {
        this.logEvents = customLogEvents;
    }

    public void setNetworkRequests(List<NetworkRequest> networkRequestList) {
        this.networkRequests = networkRequestList;
    }

    public void setNotificationEvents(List<NotificationEventResource> notificationEvents) {
        this.notificationEvents = notificationEvents;
    }

    public void setSystemEvents(List<SystemEvent> systemEventList) {
        this.systemEvents = systemEventList;
    }

    public void setTouchEvents(List<TouchEvent> touchEventList) {
        this.touchEvents = touchEventList;
    }

    /**
     * Sums all seven lists; this is the count the add methods test against 1000.
     */
    public int size() {
        return touchEvents.size()
                + networkRequests.size()
                + systemEvents.size()
                + activityEvents.size()
                + logEvents.size()
                + notificationEvents.size()
                + consoleLogEvents.size();
    }
}
