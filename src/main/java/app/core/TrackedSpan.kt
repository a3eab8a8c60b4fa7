package app.core

/** A span the line layout must keep on each slice of the text ([LayoutFlags.hasTypeASpans]). */
interface TrackedSpan
