package app.core;

/**
 * Empty class with no members.
 */
public final class UnusedMarker {
}
