package app.core

/**
 * Removes footnote placeholder characters from a slice of chapter text.
 */
internal object FootnoteStripper {
    /**
     * Returns [chapterText] between [start] and [end] with every footnote placeholder inside that
     * range removed. [footnoteLocations] holds the footnote offsets; those that point at
     * placeholder characters are dropped, the rest of the text is copied through with tabs turned into spaces.
     */
    fun stripFootnotes(chapterText: String, start: Int, end: Int, footnoteLocations: List<Int>): String {
        // Out-of-range bounds are clamped rather than rejected, so a negative start or an end past
        // the text length is tolerated.
        val rangeStart = start.coerceAtLeast(0)
        val rangeEnd = end.coerceAtMost(chapterText.length)
        if (rangeEnd <= rangeStart) return ""

        // Only offsets inside the slice that land on a placeholder are skipped; others are
        // ignored. The set removes duplicates and gives constant-time lookup per character.
        val footnoteLocationsInSlice =
            footnoteLocations.filterTo(HashSet()) { it in rangeStart until rangeEnd && isPlaceholderChar(chapterText[it]) }

        // Capacity is the slice length, the most the result can hold.
        return buildString(rangeEnd - rangeStart) {
            for (i in rangeStart until rangeEnd) {
                if (i in footnoteLocationsInSlice) continue
                val char = chapterText[i]
                // Tabs become spaces
                append(if (char == '\t') ' ' else char)
            }
        }
    }

    fun isPlaceholderChar(char: Char): Boolean = when (char) {
        '　',
            // Ideographic space
        '\uFFFC'
            // Object replacement character
             -> true

        else -> false
    }
}
