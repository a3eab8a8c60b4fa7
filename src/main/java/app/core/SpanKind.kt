package app.core

/** What a [BibleLineEndBlock] marks: a reference or a selah. */
enum class SpanKind { REFERENCE, SELAH }
