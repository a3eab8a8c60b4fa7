/*
 * Declares how an Event is built from a builder, and how events are registered and unregistered.
 */
package app.core;

public interface EventRegistry {
    Event create(Event.Builder builder);
    void register(Event e);
    void unregister(Event e);
}
