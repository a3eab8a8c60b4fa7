@file:JvmName("BookRange")

package app.core

import com.beltelix.app.wedevotebible.model.BibleBookEntity

/**
 * Parse a scope string like "GEN-REV" into a canon range; an empty scope covers 1..66.
 * Accepts single book ("GEN") or a range ("GEN-REV").
 */
fun parseBookRange(
    scope: String,
    getBooks: () -> List<BibleBookEntity>
): Pair<Int, Int> {
    // An empty scope short-circuits to the full canon without calling getBooks.
    if (scope.isEmpty()) {
        return 1 to 66
    }

    val parts = scope.split("-")

    var start = 1
    var end = 66

    if (parts.isNotEmpty()) {
        // Unknown codes resolve to 1 through findBookIndex, so "XYZ-REV" yields 1 to 66; start may
        // exceed end when the range is written backwards, and nothing reorders it.
        start = findBookIndex(parts[0], getBooks)
        end = if (parts.size >= 2) {
            findBookIndex(parts[1], getBooks)
        } else {
            // Single token: treat as a single-book scope
            start
        }
    }

    return start to end
}

/**
 * Returns the 1-based canon order index for the given usfm code.
 * If not found, returns 1 as a safe fallback (Genesis).
 */
fun findBookIndex(
    bookUsfm: String,
    getBooks: () -> List<BibleBookEntity>
): Int {
    val idx = getBooks().indexOfFirst { b ->
        b.usfm.equals(bookUsfm, ignoreCase = true)
    }
    // The index is positional in the getBooks() list, so canon order depends on that list's order.
    return if (idx >= 0) idx + 1 else 1
}

/**
 * Normalize chapter keys like "001" → "1>" or "02" → "2>".
 * Returns null if the key contains non-digits or is empty after trimming leading zeros.
 */
fun normalizeChapterKey(keyword: String): String? = buildString {
    for (c in keyword) {
        when {
            c in '0'..'9' -> {
                // Leading zeros are dropped: "007" builds "7", while "0" or "000" leaves the
                // builder empty.
                if (isNotEmpty() || c != '0') {
                    append(c)
                }
            }
            else -> {
                return null
            }
        }
    }
    // All-zero or empty input returns null here instead of producing a bare ">".
    if (isEmpty()) {
         return null
    }
    append('>')
}
