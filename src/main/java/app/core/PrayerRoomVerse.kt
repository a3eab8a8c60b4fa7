/*
 * Holds a verse label and its numbered lines. joinedText passes only the line texts and the
 * language to VerseTextJoiner.
 */
package app.core


data class PrayerRoomVerse(
    val label: String,
    val lines: List<Pair<Int, String>> = emptyList(),
    val versionName: String = "",
    val isFallbackVersion: Boolean = false,
    val language: String = "",
) {
    val joinedText: String
        get() = VerseTextJoiner.join(lines.map { it.second }, language)

    companion object {
        fun formatReference(bookName: String, ref: PrayerScriptureRef): String {
            // Takes the second dot-separated part, so "JHN.3" gives "3"; it is empty when there is
            // no dot.
            val chapter = ref.chapterUsfm.split('.').getOrElse(1) { "" }
            // A start of 0 or less gives "John 3", start 16 with end 18 gives "John 3:16-18", and
            // an end not above the start gives "John 3:16".
            return when {
                ref.verseStart <= 0 -> "$bookName $chapter"
                ref.verseEnd > ref.verseStart -> "$bookName $chapter:${ref.verseStart}-${ref.verseEnd}"
                else -> "$bookName $chapter:${ref.verseStart}"
            }
        }
    }
}
