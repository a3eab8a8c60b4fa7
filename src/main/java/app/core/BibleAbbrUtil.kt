package app.core

import com.beltelix.app.wedevotebible.model.BibleBookEntity

object BibleAbbrUtil {
    private val SUPPORTED_LANGUAGES = setOf("en", "zh-Hans", "zh-Hant", "zh-HK", "zh-TW", "th")
    /**
     * Pairs of Chinese chapter or verse markers with the ASCII text that stands in for them.
     */
    private val CHAPTER_MARKERS = listOf("：" to ":", "第" to " ", "篇" to " ", "章" to " ", "节" to " ")
    /**
     * Maps both the common and the formal written forms of each Chinese numeral to an integer.
     */
    private val CHINESE_NUMERALS: Map<Char, Int> = mapOf(
        '零' to 0, '〇' to 0,
        '一' to 1, '壹' to 1,
        '二' to 2, '貳' to 2,
        '三' to 3, '叁' to 3,
        '四' to 4, '肆' to 4,
        '五' to 5, '伍' to 5,
        '六' to 6, '陸' to 6,
        '七' to 7, '柒' to 7,
        '八' to 8, '捌' to 8,
        '九' to 9, '玖' to 9,
        '十' to 10, '拾' to 10,
        '百' to 11, '佰' to 11
    )

    /**
     * Maps zh-HK and zh-TW to zh-Hant and returns any other code unchanged.
     */
    fun resolveLanguage(language: String): String = normalizeLanguage(language)

    fun formatBookName(text: String): String = capitalizeWord(text)

    private fun normalizeLanguage(language: String): String {
        return when (language) {
            "zh-HK", "zh-TW" -> "zh-Hant"
            else -> language
        }
    }

    /**
     * Uppercases the first ASCII letter, or the letter after a leading digit, and lowercases the
     * rest, so "1john" becomes "1John" and "GEN" becomes "Gen".
     */
    private fun capitalizeWord(text: String): String {
        if (text.length < 2) return text
        val chars = text.toCharArray()
        var start = 1
        val first = chars[0]
        when {
            first in 'a'..'z' -> {
                chars[0] = first.uppercaseChar()
                start = 1
            }
            first in '0'..'9' -> {
                val second = chars[1]
                if (second in 'a'..'z') {
                    chars[1] = second.uppercaseChar()
                }
                start = 2
            }
            else -> start = 1
        }
        for (i in start until chars.size) {
            val ch = chars[i]
            if (ch in 'A'..'Z') {
                chars[i] = ch.lowercaseChar()
            }
        }
        return String(chars)
    }

    /**
     * Maps full-width and other punctuation to ':', '-' or ',', removes spaces, and keeps only the
     * text before the first '。'.
     */
    private fun cleanReferenceText(text: String): String {
        val out = text
            .replace("：", ":")
            .replace("·", ":")
            .replace("参", "")
            .replace("－", "-")
            .replace("，", ",")
            .replace("~", "-")
            .replace("–", "-")
            .replace("．", ":")
            .replace(" ", "")
            .replace("‧", ":")
            .replace("、", ",")
        val index = out.indexOf('。')
        return if (index == -1) out else out.substring(0, index)
    }

    fun buildBibleUriForAbbr(abbr: String, getBooks: (String) -> List<BibleBookEntity>): String {
        if (abbr.isEmpty()) return ""
        // A first character above U+0080 is treated as Chinese text, and anything else as English.
        val language = if (abbr[0] > '\u0080') "zh-Hans" else "en"
        val uri = buildBibleUri(abbr, language, getBooks)
        // An empty result is retried against the zh-Hant book list, whichever language was tried
        // first.
        return uri.ifEmpty { buildBibleUri(abbr, "zh-Hant", getBooks) }
    }

    fun buildBibleUri(
        abbr: String,
        language: String,
        getBooks: (String) -> List<BibleBookEntity>
    ): String {
        if (abbr.isEmpty()) return ""
        // Both tilde forms become '-' before any scanning, so every later step only has to look
        // for '-'.
        val text = abbr.replace("～", "-").replace("~", "-")
        val bytes = text.toCharArray()
        var POS_BOOK = 0
        var POS_A = 0
        var POS_B = 0
        var POS_C = 0
        var POS_HYPHEN = 0
        val iLength = bytes.size
        // Each result starts with this scheme prefix, and a failed match returns "" instead.
        val strBuf = StringBuilder("beltelix://bible/")

        // Turn every ':' into '.' and remember the first one
        for (i in 0 until iLength) {
            if (bytes[i] == ':') {
                bytes[i] = '.'
                if (POS_A == 0) {
                    POS_A = i
                }
            }
        }

        // POS_B: first digit; POS_BOOK: end of the book name
        for (i in 1 until iLength) {
            val ch = bytes[i]
            if (ch in '0'..'9') {
                if (POS_BOOK == 0) {
                    POS_BOOK = i
                }
                POS_B = i
                break
            }
            if (POS_BOOK == 0 && (ch == ' ' || ch == '.')) {
                POS_BOOK = i
            }
        }

        // Mark range separators with '@'; POS_C ends up at the range separator,
        // POS_HYPHEN stays set only when the range spans chapters
        var i = 1
        // Example "Gen 1:2-3:4": the '-' at 7 sets POS_HYPHEN, then the '.' at 9 sets POS_C and
        // stops the scan. For "Gen 1:2-5" the scan reaches the end, POS_C takes the hyphen's index
        // 7, and POS_HYPHEN is cleared.
        while (true) {
            if (i >= iLength) {
                POS_C = POS_HYPHEN
                POS_HYPHEN = 0
                break
            }
            val ch = bytes[i]
            if (ch == '-') {
                bytes[i] = '@'
                POS_HYPHEN = i
            } else if (ch == '.' && POS_HYPHEN > 0) {
                bytes[i] = '@'
                POS_C = i
                break
            }
            i++
        }

        if (POS_B > 0) {
            // The book prefix ends at the first space, dot or digit after the first character.
            val validCheck = normalizeEnglishBook(text.substring(0, POS_BOOK))
            val books = getBooks(language)
            for (book in books) {
                if (book.abbr == validCheck || book.human == validCheck) {
                    strBuf.append(book.usfm).append('.')
                    // This gives chapter.verse up to the first '@', for example "1.2".
                    strBuf.append(readSegment(String(bytes), POS_B))
                    if (POS_C > 0) {
                        strBuf.append('-').append(book.usfm).append('.')
                        // Turning the first colon into '@' makes readSegment(POS_B) return only
                        // the chapter for a same-chapter range.
                        if (POS_A in 1..bytes.lastIndex) {
                            bytes[POS_A] = '@'
                        }
                        if (POS_HYPHEN > 0) {
                            strBuf.append(readSegment(String(bytes), POS_HYPHEN + 1))
                        } else {
                            strBuf.append(readSegment(String(bytes), POS_B))
                        }
                        // Traced: "Gen 1:2-5" gives <usfm>.1.2-<usfm>.1.5, and "Gen 1:2-3:4" gives
                        // <usfm>.1.2-<usfm>.3.4.
                        strBuf.append('.').append(readSegment(String(bytes), POS_C + 1))
                    }
                    return strBuf.toString()
                }
            }
        }
        return ""
    }

    fun isValidReference(abbr: String, language: String, getBooks: (String) -> List<BibleBookEntity>): Boolean {
        // Positions here count UTF-8 bytes rather than chars.
        val bytes = abbr.toByteArray()
        val bytesLength = bytes.size
        if (bytesLength < 4) return false
        var POS_DOT = 0
        var POS_BOOK = 0
        var DOT_MARK_COUNT = 0
        for (i in 1 until bytesLength) {
            val b = bytes[i].toInt()
            if (b in 48..57) { // 0-9
                if (POS_BOOK == 0) POS_BOOK = i
                POS_DOT = 1
            } else if (b == 45 || b == 58 || b == 46) { // '-', ':', '.'
                if (POS_BOOK == 0) POS_BOOK = i
                DOT_MARK_COUNT++
            } else if (POS_BOOK > 0) {
                return false
            }
        }
        // More than three separators, no digit, or no prefix end each reject the reference.
        if (DOT_MARK_COUNT > 3) return false
        if (POS_DOT == 0 || POS_BOOK <= 0) return false
        var strBook = String(bytes.copyOfRange(0, POS_BOOK))
        if (language == "en") strBook = normalizeEnglishBook(strBook)
        val books = getBooks(language)
        if (books.isEmpty()) return false
        for (book in books) {
            if (book.abbr == strBook || book.human == strBook) {
                return true
            }
        }
        return false
    }

    fun parseReferenceList(
        strText: String,
        language: String,
        getBooks: (String) -> List<BibleBookEntity>
    ): List<String> {
        val sText = cleanReferenceText(strText)
        if (sText.isEmpty()) return emptyList()

        var strAbbr = ""
        var strMore = ""
        val bytes = sText.toByteArray()
        val POS_DOT = sText.lastIndexOf(':')
        if (POS_DOT != -1) {
            val POS_HYPHEN = sText.indexOf('-')
            // With no hyphen before the last colon, the prefix runs through that colon, so
            // "Gen1:2,5" turns the item "5" into "Gen1:5".
            if (POS_HYPHEN == -1 || POS_HYPHEN > POS_DOT) {
                strAbbr = sText.substring(0, POS_DOT + 1)
            } else if (bytes.size > 3) {
                // When byte 3 is negative, six bytes are taken as the book prefix instead of
                // three. For "Gen1-2:3,5" strMore is "Gen" and strAbbr is "Gen2:".
                if (bytes[3] < 0) { // 3-byte UTF8
                    if (bytes.size >= 6) {
                        strMore = String(bytes.copyOfRange(0, 6))
                        strAbbr = strMore + sText.substring(POS_HYPHEN + 1, POS_DOT + 1)
                    }
                } else {
                    strMore = String(bytes.copyOfRange(0, 3))
                    strAbbr = strMore + sText.substring(POS_HYPHEN + 1, POS_DOT + 1)
                }
            }
        }

        val arr = sText.split(',')
        val bibleRanges = arr
        return bibleRanges.mapIndexed { index, bibleRange ->
            var text = bibleRange
            if (index > 0) {
                // Later items that contain a colon take only the book prefix, and the others also
                // take the chapter. Items that fail to parse stay in the list as "".
                text = if (text.contains(':')) strMore + text else strAbbr + text
            }
            buildBibleUri(text, language, getBooks)
        }
    }

    /**
     * Returns the text from start up to the next '@' or the end, or "" when start is past the end.
     */
    private fun readSegment(str: String, start: Int): String {
        if (start >= str.length) return ""
        val end = str.indexOf('@', start)
        return str.substring(start, if (end == -1) str.length else end)
    }

    /**
     * Uses the same casing rule as capitalizeWord, so the typed prefix can be compared with the
     * book abbr and human fields.
     */
    private fun normalizeEnglishBook(text: String): String {
        if (text.length < 2) return text
        val chars = text.toCharArray()
        var start = 1
        var b = chars[0].code
        when (b) {
            in 97..122 -> {
                chars[0] = (b + ('A'.code - 'a'.code)).toChar()
                start = 1
            }
            in 48..57 -> {
                val b1 = chars[1].code
                if (b1 in 97..122) {
                    chars[1] = (b1 + ('A'.code - 'a'.code)).toChar()
                }
                start = 2
            }
            else -> start = 1
        }

        for (i in start until chars.size) {
            b = chars[i].code
            if (b in 65..90) {
                chars[i] = (b + ('a'.code - 'A'.code)).toChar()
            }
        }
        return String(chars)
    }
}
