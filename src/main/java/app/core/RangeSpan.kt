package app.core

/** Marks a run of a chapter's text that carries a reading above it (ruby): [phoneticText]. */
class RangeSpan(val phoneticText: String)
