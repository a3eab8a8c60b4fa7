package app.core

/** A line of a chapter's text ([SpanParser.buildLines]): [start, end) with its trailing '\n', its paragraph format (null: none) and style. */
class ParsedSpan(val start: Int, val end: Int, val format: String?, val style: TypesettingParagraphStyle)
