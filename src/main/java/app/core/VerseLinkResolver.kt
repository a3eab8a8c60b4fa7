/*
 * Finds the href for one verse in link-bearing text: findVerseText scans each occurrence of a
 * prefix built from the lowercased book, matchReference parses the chapter.verse reference after
 * it into a shared ResolveState as a match or a near miss, and extractHref reads the href value
 * that follows.
 */
package app.core

object VerseLinkResolver {
    /**
     * chapterUsfm needs exactly two dot-separated parts and a positive chapter, e.g. "GEN.3";
     * otherwise the result is empty.
     */
    fun findVerseText(content: String, chapterUsfm: String, verseId: Int): String {
        val parts = chapterUsfm.split('.')
        if (parts.size != 2) return ""
        val chapter = parts[1].toIntOrNull() ?: 0
        if (chapter <= 0) return ""

        val book = parts[0]
        val prefix = "appscheme://scripture.example/${book.lowercase()}."
        // Shared by all occurrences, so a later near miss overwrites an earlier position.
        val result = ResolveState()

        var matchIdx = content.indexOf(prefix)
        while (matchIdx >= 0) {
            val start = matchIdx + prefix.length

            when {
                // A link preceded by '-' is not examined
                matchIdx > 0 && content[matchIdx - 1] == '-' -> {
                }

                // If no href followed the match, a position left by an earlier near miss is used
                // instead.
                matchReference(content, start, chapter, verseId, result) -> {
                    val hit = result.url
                    if (hit != null) return hit
                    return result.position?.let { extractHref(content, it) } ?: ""
                }
            }
            matchIdx = content.indexOf(prefix, start)
        }
        // With no match, the href after the last near miss is returned, or empty.
        return result.url ?: result.position?.let { extractHref(content, it) } ?: ""
    }

    // Parses the reference after a link prefix (chapter.verse, optionally a range) and checks
    // whether chapter and verse fall inside it; a near miss stores its position in the state.
    fun matchReference(
        content: String,
        referenceStart: Int,
        chapter: Int,
        verse: Int,
        state: ResolveState
    ): Boolean {
        // -1 marks a number not reached yet and 999 a range start without a verse. Example:
        // "3.5-abc.3.9" with chapter 3 matches verse 7; verse 4 is a near miss at the second dot,
        // verse 12 at the end.
        var startVerse = -1
        var endChapter = -1
        var endVerse = -1
        var startChapter = 0
        var hasRange = 0
        var i = referenceStart

        while (i < content.length && content[i] != '"') {
            val c = content[i]
            if (c in '0'..'9') {
                val digit = c - '0'
                if (startVerse == -1) {
                    startChapter = startChapter * 10 + digit
                } else if (endChapter == -1) {
                    startVerse = startVerse * 10 + digit
                } else if (endVerse == -1) {
                    endChapter = endChapter * 10 + digit
                } else {
                    endVerse = endVerse * 10 + digit
                }
            } else if (c == '-') {
                // A digit plus lowercase letter right after '-' is skipped so the digit is not
                // read as a number.
                if (i + 2 < content.length && content[i + 1] in '0'..'9' && content[i + 2] in 'a'..'z') {
                    i += 2
                }
                hasRange = 1
                if (startVerse == -1) startVerse = 999
            } else if (c == '.') {
                if (startVerse == -1) {
                    if (chapter < startChapter) return false
                    startVerse = 0
                } else if (endChapter == -1) {
                    if (chapter == startChapter && verse < startVerse && startVerse != 999) {
                        state.position = i
                        return false
                    }
                    if (hasRange == 0) return false
                    endChapter = 0
                } else if (endVerse == -1) {
                    if (chapter > endChapter) return false
                    endVerse = 0
                } else {
                    return false
                }
            }
            i++
        }

        // Without an end chapter only the start chapter matches, and a start verse, if given, must
        // equal the requested one.
        if (endChapter == -1) {
            if (chapter != startChapter) return false
            if (verse != startVerse && startVerse != -1 && startVerse != 999) {
                state.position = i
                return false
            }
        } else if (chapter > endChapter) {
            return false
        }

        if (chapter < startChapter) return false
        if (chapter == endChapter && verse > endVerse && endVerse != -1) {
            state.position = i
            return false
        }

        state.url = extractHref(content, i)
        return true
    }

    fun extractHref(content: String, from: Int): String? {
        val hrefIdx = content.indexOf("href=\"", from)
        return when {
            hrefIdx < 0 -> null
            else -> {
                // Skips the six characters of the href marker; an unclosed value runs to the end
                // of content.
                val valStart = hrefIdx + 6
                val valEnd = content.indexOf('"', valStart)
                if (valEnd >= 0) content.substring(valStart, valEnd) else content.substring(valStart)
            }
        }
    }

    class ResolveState {
        var url: String? = null
        var position: Int? = null
    }
}
