/*
 * Parses reference text such as "JHN.3:16-18" into a book, a "book.chapter" key and a verse range,
 * and returns null on malformed input.
 */
package app.core

public data class PrayerScriptureRef(
    public val bookUsfm: String,
    public val chapterUsfm: String,
    public val verseStart: Int,
    public val verseEnd: Int,
) {
    public companion object {

        public fun parse(ref: String): PrayerScriptureRef? {
            // Turning ':' into '.' lets "JHN.3:16-18" split into [JHN, 3, 16-18].
            val clean = ref.trim().replace(':', '.')
            val parts = clean.split('.')
            if (parts.size < 2 || parts[0].isEmpty()) return null
            val chapter = parts[1].toIntOrNull() ?: return null
            val chapterUsfm = "${parts[0]}.${chapter}"
            // A chapter-only reference uses 0 for both verses.
            if (parts.size == 2) return PrayerScriptureRef(parts[0], chapterUsfm, 0, 0)
            val verseParts = parts[2].split('-', limit = 2)
            val start = verseParts[0].toIntOrNull() ?: return null
            // A missing or non-numeric end falls back to start.
            val end = verseParts.getOrNull(1)?.toIntOrNull() ?: start
            // A reversed range like "18-16" becomes 18 to 18.
            return PrayerScriptureRef(parts[0], chapterUsfm, start, maxOf(start, end))
        }
    }
}
