/*
 * Finds keywords in a string after normalizing both sides, and reports each hit as a start/end
 * range in the original string. segmentWithSeparators builds one SegmentedText, in which every
 * output UTF-16 unit carries the original range it came from. Each keyword runs through the same
 * filter to yield search variants. findKeyword then locates the variants, and expandSegment maps
 * each hit back and widens it over adjacent combining marks. SegmentBuilder is the shared filter:
 * it maps code points, collapses runs of spaces, drops symbol-like code points and trims the ends.
 */
package app.core

internal object TextSegmenter {
    /**
     * spaceOutHonorifics tries these entries in list order at each position and uses the first one
     * that matches, so the two-unit entry takes precedence over the one-unit entry.
     */
    private val honorifics: List<String> = listOf("上帝", "神")
    /**
     * Inclusive ranges above 0xFFFF that isSymbolLike treats as symbols in addition to its fixed
     * checks; they are scanned linearly.
     */
    private val symbolRanges: List<IntRange> = listOf(
        65847..65855,
        65913..65929,
        65932..66044,
        67703..67704,
        68296..68296,
        69006..69007,
        69329..69336,
        71487..71487,
        73685..73713,
        92988..92991,
        92997..92997,
        113820..113820,
        117760..117999,
        118010..118012,
        118016..118271,
        118272..118512,
        118608..118723,
        118784..119029,
        119040..119140,
        119146..119148,
        119171..119172,
        119180..119209,
        119214..119274,
        119296..119361,
        119365..119365,
        119552..119638,
        120513..120513,
        120539..120539,
        120571..120571,
        120597..120597,
        120629..120629,
        120655..120655,
        120687..120687,
        120713..120713,
        120745..120745,
        120771..120771,
        120832..121087,
        121088..121343,
        121399..121402,
        121453..121460,
        121462..121475,
        121477..121478,
        123215..123215,
        123647..123647,
        126124..126124,
        126128..126128,
        126254..126254,
        126704..126705,
        129792..130031,
        130042..130042,
    )
    /**
     * Passes no separator positions, so no space in the text is removed before filtering. Runs of
     * spaces are still collapsed.
     */
    public fun segment(text: String, keywords: List<String>, normalizeText: (String) -> String): List<TextSegment> {
        return this.segmentWithSeparators(text, keywords, emptyList(), normalizeText)
    }

    /**
     * Returns empty for empty text, for no keywords, or for text that filters to nothing. Hits
     * from all keyword variants share one LinkedHashSet, so a range found twice is reported once.
     * Sorting by start and then end makes the output independent of keyword order.
     */
    public fun segmentWithSeparators(
        text: String,
        keywords: List<String>,
        separatorIndices: List<Int>,
        normalizeText: ((String) -> String)?,
    ): List<TextSegment> {
        if (text.isEmpty() || keywords.isEmpty()) {
            return emptyList()
        } else {
            val segmentedText = this.buildSegmentedText(text, separatorIndices, normalizeText)
            if (segmentedText.text.isEmpty()) {
                return emptyList()
            } else {
                val found = LinkedHashSet<TextSegment>()
                for (keyword in keywords) {
                    for (keyword2 in this.expandKeywordVariants(keyword, normalizeText)) {
                        this.findKeyword(text, segmentedText, keyword2, found)
                    }
                }
                return found.sortedWith(compareBy<TextSegment>({ it.start }, { it.end }))
            }
        }
    }

    /**
     * Walks the original string and appends code points to a SegmentBuilder, each tagged with its
     * original unit range. A separator index is ignored unless it lies inside the string on a
     * plain ' '. A separator space is skipped when it is appended as its own code point, so "a b"
     * with index 1 filters to "ab".
     */
    private fun buildSegmentedText(
        tokenId: String,
        separatorIndices: List<Int>,
        normalizeText: ((String) -> String)?,
    ): SegmentedText {
        val builder = SegmentBuilder(tokenId.length)
        val separatorPositions = HashSet<Int>()
        for (index in separatorIndices) {
            if (index < 0 || index >= tokenId.length || tokenId[index] != ' ') {
                continue
            }
            separatorPositions.add(index)
        }
        // Separator indices refer to the original string, and the loop below walks the original
        // string, normalizing each cluster on its own.
        val nfkc = TextNormalizer.normalize(tokenId)
        val normalized = tokenId
        // When normalization has no effect on the whole string, the cheaper per-code-point path
        // is taken.
        var nfkcOnly = nfkc == tokenId && (normalizeText == null || !needsNormalization(nfkc) || normalizeText(nfkc) == nfkc)
        var index = 0
        while (index < normalized.length) {
            val codePointIndex = TextNormalizer.codePointAt(normalized, index)
            var unitIndex = index + charCount(codePointIndex)
            if (!nfkcOnly) {
                // Keep trailing combining marks together with their base character
                while (unitIndex < normalized.length) {
                    val nextIndex = TextNormalizer.codePointAt(normalized, unitIndex)
                    if (!isCombiningMark(nextIndex)) {
                        break
                    }
                    unitIndex += charCount(nextIndex)
                }
                val tokenText = normalized.substring(index, unitIndex)
                // A normalized cluster with no unit from 768 upward is passed through without
                // calling the caller's normalizer.
                val nfkcText = TextNormalizer.normalize(tokenText)
                val stage = if (normalizeText != null && needsNormalization(nfkcText)) normalizeText(nfkcText) else nfkcText
                // If the staged cluster equals the original, each code point keeps its own range
                // and separators are honored. Otherwise every staged code point gets the whole
                // cluster range. For example, a cluster at 3..5 that stages to one different code
                // point maps it to start 3 and end 5.
                if (stage == tokenText) {
                    var position = index
                    while (position < unitIndex) {
                        val codePointIndex = TextNormalizer.codePointAt(normalized, position)
                        index = position + charCount(codePointIndex)
                        if (!separatorPositions.contains(position)) {
                            builder.appendCodePoint(codePointIndex, position, index)
                        }
                        position = index
                    }
                } else {
                    var position = 0
                    while (position < stage.length) {
                        val codePointIndex = TextNormalizer.codePointAt(stage, position)
                        position += charCount(codePointIndex)
                        builder.appendCodePoint(codePointIndex, index, unitIndex)
                    }
                }
                index = unitIndex
            } else if (!separatorPositions.contains(index)) {
                builder.appendCodePoint(codePointIndex, index, unitIndex)
                index = unitIndex
            } else {
                index = unitIndex
            }
        }
        return builder.build()
    }

    /**
     * Searches case-sensitively and resumes after the end of each hit, so hits never overlap: in
     * "aaa", "aa" is found only at 0. The keyword must be non-empty or nextStart would never
     * advance, and expandKeywordVariants returns only non-empty variants.
     */
    private fun findKeyword(
        tokenId: String,
        segmentedText: SegmentedText,
        keyword: String,
        result: MutableSet<TextSegment>
    ) {
        var nextStart = 0
        while (nextStart < segmentedText.text.length) {
            val matchIndex = segmentedText.text.indexOf(keyword, nextStart, false)
            if (matchIndex < 0) {
                return
            }
            this.expandSegment(tokenId, segmentedText, matchIndex, matchIndex + keyword.length, result)
            nextStart = matchIndex + keyword.length
        }
    }

    /**
     * Yields at most two strings: the keyword filtered like the text and, when honorific spacing
     * changes it, the spaced form filtered the same way. Blank keywords, empty results and a
     * duplicate second variant are dropped.
     */
    private fun expandKeywordVariants(keyword: String, normalizeText: ((String) -> String)?): List<String> {
        if (keyword.isBlank()) {
            return emptyList()
        } else {
            val variants = LinkedHashSet<String>()
            val normalized = this.normalizeText(keyword, normalizeText)
            if (normalized.isNotEmpty()) {
                variants.add(normalized)
            }
            val spaced = this.spaceOutHonorifics(keyword)
            if (spaced != keyword) {
                val spacedNormalized = this.normalizeText(spaced, normalizeText)
                if (spacedNormalized.isNotEmpty()) {
                    variants.add(spacedNormalized)
                }
            }
            return variants.toList()
        }
    }

    /**
     * Inserts a space before each honorific unless it starts the text or follows a space or
     * separator. Nothing is inserted after the honorific.
     */
    private fun spaceOutHonorifics(text: String): String {
        val result = StringBuilder(text.length + 8)
        var index = 0
        while (index < text.length) {
            var matchedHonorific: String? = null
            for (honorific in this.honorifics) {
                if (text.startsWith(honorific, index)) {
                    matchedHonorific = honorific
                    break
                }
            }
            if (matchedHonorific == null) {
                result.append(text[index])
                index += 1
            } else {
                if (result.length > 0 && !this.isSpaceOrSeparator(result[result.length - 1].code)) {
                    result.append(' ')
                }
                result.append(matchedHonorific)
                index += matchedHonorific.length
            }
        }
        return result.toString()
    }

    /**
     * Mirrors the text path: TextNormalizer.normalize, then the caller's normalizer only if some
     * unit is 768 or above, then the SegmentBuilder filter. Offsets are discarded because only the
     * text is compared.
     */
    private fun normalizeText(text: String, normalizeText: ((String) -> String)?): String {
        val normalized = TextNormalizer.normalize(text)
        val normalizedValue = if (normalizeText != null && this.needsNormalization(normalized)) {
            normalizeText(normalized)
        } else {
            normalized
        }
        val builder = SegmentBuilder(normalizedValue.length)
        var index = 0
        while (index < normalizedValue.length) {
            val codePointIndex = TextNormalizer.codePointAt(normalizedValue, index)
            val next = index + charCount(codePointIndex)
            builder.appendCodePoint(codePointIndex, index, next)
            index = next
        }
        return builder.build().text
    }

    /**
     * Checks UTF-16 units rather than code points, so any surrogate pair counts as needing
     * normalization.
     */
    private fun needsNormalization(text: String): Boolean {
        for (char in text) {
            if (char.code >= 768) {
                return true
            }
        }
        return false
    }

    /**
     * Maps segmented indices startText until endText back to the original range through the first
     * unit's start and the last unit's end. The range then widens left while the start is on a
     * combining mark, stopping at 0, and widens right over following marks. For example, in "ae"
     * plus U+0301, a hit on "e" at 1..2 becomes (1, 3).
     */
    private fun expandSegment(
        tokenId: String,
        segmentedText: SegmentedText,
        startText: Int,
        endText: Int,
        result: MutableSet<TextSegment>,
    ) {
        var expandedStart = segmentedText.starts[startText]
        var expandedEnd = segmentedText.ends[endText - 1]
        while (expandedStart > 0) {
            val codePointIndex = TextNormalizer.codePointAt(tokenId, expandedStart)
            if (TextSegmenter.isCombiningMark(codePointIndex)) {
                expandedStart = this.previousCodePointStart(tokenId, expandedStart)
            } else {
                break
            }
        }
        while (expandedEnd < tokenId.length) {
            val codePointIndex = TextNormalizer.codePointAt(tokenId, expandedEnd)
            if (TextSegmenter.isCombiningMark(codePointIndex)) {
                expandedEnd += charCount(codePointIndex)
            } else {
                break
            }
        }
        if (expandedStart < expandedEnd) {
            result.add(TextSegment(expandedStart, expandedEnd))
        }
    }

    /**
     * Steps back two units when a high/low surrogate pair ends at endText, and one unit otherwise.
     */
    private fun previousCodePointStart(tokenId: String, endText: Int): Int {
        return if (endText >= 2 && tokenId[endText - 1].isLowSurrogate() && tokenId[endText - 2].isHighSurrogate()) {
            endText - 2
        } else {
            endText - 1
        }
    }

    /**
     * Code points above 0xFFFF never count. 0x3000 is matched explicitly in addition to
     * isWhitespace and the three separator categories.
     */
    private fun isSpaceOrSeparator(codePoint: Int): Boolean {
        if (codePoint > 0xFFFF) {
            return false
        }
        val char = codePoint.toChar()
        if (codePoint == 0x3000 || char.isWhitespace()) {
            return true
        }
        val category = char.category
        return category == CharCategory.SPACE_SEPARATOR ||
            category == CharCategory.LINE_SEPARATOR ||
            category == CharCategory.PARAGRAPH_SEPARATOR
    }

    /**
     * Supplementary code points are never marks here. The fixed ranges 4448 until 4608 and 55216
     * until 55296 always count as marks, so they stay attached to the preceding character in
     * clusters and in expansion.
     */
    private fun isCombiningMark(codePoint: Int): Boolean {
        return if (codePoint > 0xFFFF) {
            false
        } else if ((4448 <= codePoint && codePoint < 4608) || (55216 <= codePoint && codePoint < 55296)) {
            true
        } else {
            when (codePoint.toChar().category) {
                CharCategory.NON_SPACING_MARK,
                CharCategory.COMBINING_SPACING_MARK,
                CharCategory.ENCLOSING_MARK,
                    -> true
                else -> false
            }
        }
    }

    /**
     * Decides which code points SegmentBuilder drops: 167, 65038 and 65039 are always dropped.
     * Above 0xFFFF, code points from 126976 until 129792, from 983040 up, or inside symbolRanges
     * are dropped. In the BMP, the listed categories are dropped, including unassigned, control
     * and format.
     */
    private fun isSymbolLike(codePoint: Int): Boolean {
        return if (codePoint == 167) {
            true
        } else if (codePoint == 65038) {
            true
        } else if (codePoint == 65039) {
            true
        } else if (codePoint > 0xFFFF) {
            if ((126976 <= codePoint && codePoint < 129792) || codePoint >= 983040) {
                true
            } else {
                symbolRanges.any { interval ->
                    codePoint >= interval.first && codePoint <= interval.last
                }
            }
        } else {
            when (codePoint.toChar().category) {
                CharCategory.MATH_SYMBOL,
                CharCategory.CURRENCY_SYMBOL,
                CharCategory.MODIFIER_SYMBOL,
                CharCategory.OTHER_SYMBOL,
                CharCategory.PRIVATE_USE,
                CharCategory.SURROGATE,
                CharCategory.UNASSIGNED,
                CharCategory.CONTROL,
                CharCategory.FORMAT,
                    -> true
                else -> false
            }
        }
    }

    private fun charCount(codePoint: Int): Int {
        val utf = if (codePoint > 0xFFFF) {
            2u
        } else {
            1u
        }
        return utf.toInt()
    }

    /**
     * Collects filtered units together with the parallel lists starts and ends, which hold each
     * unit's original range. appendChar is the only writer, so all three stay the same length.
     */
    private class SegmentBuilder(capacity: Int) {
        private val buffer: StringBuilder = StringBuilder(capacity)
        private val starts: MutableList<Int> = ArrayList(capacity)
        private val ends: MutableList<Int> = ArrayList(capacity)
        private var lastWasSpace: Boolean = false
        public fun appendCodePoint(codePoint: Int, startText: Int, endText: Int) {
            // Code points that the mapper rejects with null or -1 produce no output.
            val normalizedCodePoint = TextNormalizer.mapCodePoint(codePoint) ?: -1
            if (normalizedCodePoint == -1) {
                return
            }
            // Every space or separator becomes a plain ' ', and a run of them collapses to one ' '
            // that keeps the first one's range.
            if (TextSegmenter.isSpaceOrSeparator(normalizedCodePoint)) {
                this.appendSpace(startText, endText)
                return
            }
            // Dropping a symbol leaves lastWasSpace unchanged, so a space, a symbol and a space in
            // a row still yield a single ' '.
            if (TextSegmenter.isSymbolLike(normalizedCodePoint)) {
                return
            }
            lastWasSpace = false
            if (normalizedCodePoint > 0xFFFF) {
                // Split into a UTF-16 surrogate pair
                val value = normalizedCodePoint - 65536
                // Both units get the same original range. For example, 131072 gives value 65536, a
                // high unit of 64 + 55296 = 55360 and a low unit of 0 + 56320 = 56320.
                this.appendChar(((value shr 10) + 55296).toChar(), startText, endText)
                this.appendChar(((value and 1023) + 56320).toChar(), startText, endText)
                return
            }
            this.appendChar(normalizedCodePoint.toChar(), startText, endText)
        }

        private fun appendSpace(startText: Int, endText: Int) {
            if (lastWasSpace) {
                return
            }
            lastWasSpace = true
            this.appendChar(' ', startText, endText)
        }

        private fun appendChar(char: Char, startText: Int, endText: Int) {
            buffer.append(char)
            starts.add(startText)
            ends.add(endText)
        }

        /**
         * Trims spaces at both ends and slices starts and ends to the same window, so text[i]
         * always comes from starts[i] until ends[i]. An all-space buffer yields empty text.
         */
        public fun build(): SegmentedText {
            var endText = buffer.length
            var startText = 0
            while (startText < endText && buffer[startText] == ' ') {
                startText += 1
            }
            while (endText > startText && buffer[endText - 1] == ' ') {
                endText -= 1
            }
            val text = buffer.substring(
                startText,
                endText,
            )
            val startsArray = IntArray(endText - startText) { index ->
                starts[startText + index]
            }
            val endsArray = IntArray(endText - startText) { index ->
                ends[startText + index]
            }
            return SegmentedText(
                text = text,
                starts = startsArray,
                ends = endsArray,
            )
        }
    }

    /**
     * Filtered search text in which starts[i] and ends[i] give the inclusive start and the
     * exclusive end in the original string for text[i].
     */
    private class SegmentedText(
        val text: String,
        val starts: IntArray,
        val ends: IntArray,
    ) {
    }
}
