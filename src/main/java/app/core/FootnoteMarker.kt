package app.core

object FootnoteMarker {

    /**
     * Sets bit 2 in [fontStyles] over the range of each italic POETRY paragraph whose style key
     * equals the paragraph style name of its style. The range is cut off at the end of
     * [fontStyles].
     */
    @JvmStatic
    fun applyPoetryStyles(fontStyles: ByteArray, paragraphs: List<ParsedSpan>) {
        paragraphs.forEach { p ->
            val styleSourceName = p.format ?: return@forEach
            val style = p.style
            if (ScriptDetector.toParagraphStyleName(style.styleName) == styleSourceName &&
                style.category == StyleType.POETRY && style.italic
            ) {
                // Only the end is clamped. For example, start 5 and end 12 on 10 bytes sets
                // indices 5 to 9.
                val hi = minOf(p.end, fontStyles.size)
                for (idx in p.start until hi) {
                    // OR keeps any other bits already set for that index.
                    fontStyles[idx] = (fontStyles[idx].toInt() or 2).toByte()
                }
            }
        }
    }
}
