/*
 * Parses a chapter reference string into a kind and a chapter number, falling back to Unknown with
 * chapter 0 when nothing matches.
 */
package app.core

/** Parsed chapter identity for a chapter USFM reference. */
class ChapterRef(val chapterUsfm: String?) {
    val kind: ChapterKind
    val chapter: Int

    init {
        if (chapterUsfm.isNullOrEmpty()) {
            kind = ChapterKind.Unknown
            chapter = 0
        } else {
            // Only the text before the first dot counts: "3.1" gives Verses with chapter 3, and
            // "INTRO.x" gives Intro.
            val prefix = chapterUsfm.split(".").first()
            if (prefix.lowercase() == "intro") {
                kind = ChapterKind.Intro
                chapter = 0
            } else {
                val parsed = prefix.toIntOrNull()
                if (parsed != null) {
                    kind = ChapterKind.Verses
                    chapter = parsed
                } else {
                    kind = ChapterKind.Unknown
                    chapter = 0
                }
            }
        }
    }
}
