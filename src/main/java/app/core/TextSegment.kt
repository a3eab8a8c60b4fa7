package app.core

/** The start and end offsets of one keyword match in the searched text. */
data class TextSegment(val start: Int, val end: Int)
