/*
 * Marker interface that adds no members to BaseMarker.
 */
package app.core;

public interface Marker4 extends BaseMarker {}
