package app.core

/** Marker interface parameterized by [R]. */
public interface TypedMarker<out R>
