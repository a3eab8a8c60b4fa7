package app.core

/** A piece of a decorated run on one line: its x bounds, source offsets and colour ([BackgroundDrawable]). */
class TextSpanInfo(
    val start: Float,
    val end: Float,
    val sourceStart: Int,
    val sourceEnd: Int,
    highlight: Boolean,
    val color: Int?,
) {
    val isSkippedAtEnds: Boolean = highlight
}
