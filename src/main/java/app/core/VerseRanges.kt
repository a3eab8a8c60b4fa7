/*
 * Answers two lookups over a list of verse items. One asks whether a verse number lies inside a
 * span of item indices; the other returns the last item reached before a given line number.
 */
package app.core

object VerseRanges {

    @JvmStatic
    fun isVerseInRange(verses: List<VerseItem>, startVerseIndex: Int, endVerseIndex: Int, verseNumber: Int): Boolean {
        if (startVerseIndex > endVerseIndex) {
            return false
        }
        // A start index of -1 means the span begins before the first item, so verse 1 counts as
        // inside it.
        if (startVerseIndex == -1 && verseNumber == 1) {
            return true
        }

        var foundVerse = false
        for (i in verses.indices) {
            val verse = verses[i]
            if (verse.requestCode == verseNumber) {
                if (i in startVerseIndex..endVerseIndex) {
                    return true
                }
                foundVerse = true
            }
        }
        // The verse has its own item, but outside the span, so the checks below are skipped.
        if (foundVerse) {
            return false
        }

        // The verse may be covered by an item that spans several verses.
        for (i in verses.indices) {
            val range = verses[i]
            // An item covers the numbers requestCode+1 through requestCode+mode, so requestCode 5
            // with mode 2 covers 6 and 7.
            if (verseNumber > range.requestCode && verseNumber <= (range.requestCode + range.mode)) {
                return i in startVerseIndex..(endVerseIndex - 1)
            }
        }

        // Checks the gap between neighbouring items: with start -1, end 0 and
        // verses[0].requestCode 4, verses 2 and 3 are inside.
        for (i in startVerseIndex..<endVerseIndex) {
            if (verseNumber > (if (i == -1) 1 else verses[i].requestCode)
                && verseNumber < verses[i + 1].requestCode
            ) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun findLastVerseIndexBefore(verses: List<VerseItem>, line: Int): Int {
        var lastCard = -1
        for ((i, vi) in verses.withIndex()) {
            val eh = vi.errorHandler ?: continue
            // The scan stops at the first item past the line and skips items without an
            // errorHandler. It returns -1 if no item qualifies.
            if (eh.line > line) {
                break
            }
            lastCard = i
        }
        return lastCard
    }

}
