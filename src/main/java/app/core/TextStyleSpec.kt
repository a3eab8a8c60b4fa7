package app.core

/** A character style of one script (ScriptStyles): weight, slant, size and place relative to the body, decoration, colour. */
data class TextStyleSpec(
    val styleName: String,
    val script: ScriptBlock,
    val bold: Boolean,
    val italic: Boolean,
    val forceUpright: Boolean,
    val size: Double,
    val superscript: Boolean,
    val verticalOffsetEm: Double,
    val decoration: Decoration,
    val color: StyleColor,
    val entryBorder: Boolean,
    val copyrightStyle: Boolean,
) {
    /** Whether the style is drawn in a slanted face of its own (a typeface span). */
    fun needsSpan(): Boolean = italic && !forceUpright
}
