/*
 * Collects the parts of a measurement event through chained setters, each of which returns this.
 * build then passes them to the MeasurementEvent constructor.
 */
package app.core;

import com.google.android.gms.internal.measurement.zzgf;

import java.util.Map;

public final class EventBuilder {

    public long deadline;
    public String eventName;
    public Map<String, String> params;

    public EventCallback listener;
    public long sessionId;
    public long timestamp;
    public zzgf.zzj eventType;

    public final EventBuilder setDeadline(long j) {
        this.deadline = j;
        return this;
    }

    public final EventBuilder setListener(EventCallback callback) {
        this.listener = callback;
        return this;
    }

    public final EventBuilder setEventType(zzgf.zzj type) {
        this.eventType = type;
        return this;
    }

    public final EventBuilder setEventName(String str) {
        this.eventName = str;
        return this;
    }

    public final EventBuilder setParams(Map<String, String> map) {
        this.params = map;
        return this;
    }

    /**
     * Fields that were never set keep Java defaults: zero for timestamp, sessionId and deadline,
     * and null for the rest. The last constructor argument is always null. The builder can call
     * build again and yields events from its current values.
     */
    public final MeasurementEvent build() {
        return new MeasurementEvent(this.timestamp, this.eventType, this.eventName, this.params, this.listener, this.sessionId, this.deadline, null);
    }

    public final EventBuilder setSessionId(long j) {
        this.sessionId = j;
        return this;
    }

    public final EventBuilder setTimestamp(long j) {
        this.timestamp = j;
        return this;
    }
}
