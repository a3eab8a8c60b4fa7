/*
 * Finds scripture references in free text, which may contain markup or Chinese, and resolves each
 * one to a start and end book, chapter and verse, using the supplied book entities for names,
 * chapter counts and verse counts. The constructor builds a normalized alias map and compiles one
 * large pattern from it. parseReferences first normalizes the text, then scans the matches left to
 * right. Each match is resolved against the text since the last accepted reference, inheriting the
 * previous reference's book and chapter or falling back to the source position. Only references
 * that pass isValidReference are kept, and duplicates are dropped.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleBookEntity
import java.util.Locale

/**
 * The order of books sets the order of references, because toOrdinal ranks a book by its index in
 * this list.
 */
class ScriptureReferenceParser(private val books: List<BibleBookEntity>) {
    /**
     * A position; book holds the usfm code of a BibleBookEntity.
     */
    data class Point(
        val book: String,
        val chapter: Int,
        val verse: Int,
    )

    /**
     * Both ends are inclusive; title is set only when the text ends with ", title".
     */
    data class Reference(
        val start: Point,
        val end: Point,
        val title: String?,
    )

    /**
     * Keys are normalizeKey forms (lower case, no whitespace or dots), and values are usfm codes.
     */
    private val aliasToUsfm: Map<String, String>
    private val bookAlternation: String
    private val referencePattern: Regex

    init {
        val aliases = mutableMapOf<String, String>()
        val romanNumeralAliases = mutableListOf<Pair<String, String>>()
        // Each book contributes its usfm, human name, abbreviation and extra aliases; a later book
        // overwrites an earlier one that shares a key.
        books.forEach { book ->
            (listOf(book.usfm, book.human, book.abbr) + bookAliases[book.usfm].orEmpty()).forEach { alias ->
                if (!alias.isBlank()) {
                    aliases[normalizeKey(alias)] = book.usfm
                }
                // "1 Sam" is also accepted as "I Sam", unless that spelling is already taken
                Regex("""^([1-3]) +(.+)$""").matchEntire(alias)?.let { match ->
                    val image = listOf("I", "II", "III")[match.groupValues[1].toInt() - 1]
                    romanNumeralAliases += normalizeKey("$image ${match.groupValues[2]}") to book.usfm
                }
            }
        }
        // Roman-numeral forms are added only after every real alias, so they never replace one.
        romanNumeralAliases.forEach { (alias, usfm) ->
            if (!aliases.containsKey(alias)) {
                aliases[alias] = usfm
            }
        }
        aliasToUsfm = buildMap { putAll(aliases) }
        // Longest aliases first so that the alternation prefers the most specific name
        bookAlternation = aliasToUsfm.keys
            .sortedByDescending { it.length }
            .joinToString("|") { alias -> aliasToRegex(alias) }
        // Capture groups: 1 book, 2 chapter word, 3 verse word, 4 start chapter, 5 start verse,
        // 6/7 Chinese chapter/verse marks, 8 end book, 9 end chapter, 10 end verse, 11/12 end
        // marks, 13 ff suffix, 14 title. The alias alternation adds no capture groups, so these
        // indexes stay fixed.
        referencePattern = Regex(
            buildString {
                // Stops a match from starting inside a word or number, e.g. the "3" in "A3".
                append("""(?<![\p{L}\p{N}])""")
                append("""(?:""")
                append("""($bookAlternation)\s*""")
                append("""|(chapters?|chaps?\.?|chs?\.?|本书|本書)\s*""")
                append("""|(verses?|ver\.?|vss?\.|vv?\.?|本章|同章)\s*""")
                append(""")?""")
                // Letter suffixes a-e, as in "16b", are consumed and ignored.
                append("""(\d+)(?:\s*[:.章篇]\s*(\d+))?[a-e]*\s*([章篇])?([节節])?""")
                append("""(?:\s*-\s*(?:($bookAlternation)\s*)?(\d+)(?:\s*[:.章篇]\s*(\d+))?[a-e]*\s*([章篇])?([节節])?)?""")
                append("""(ff?\.?(?![\p{L}]))?""")
                append("""(?:\s*,\s*(title)\b)?""")
                // Rejects matches that run straight into more ASCII letters or digits.
                append("""(?![A-Za-z0-9])""")
            },
            RegexOption.IGNORE_CASE,
        )
    }

    /**
     * Returns 0 for an unknown book, which callers treat as "not a one-chapter book".
     */
    fun chapterCount(book: String): Int = books.firstOrNull { it.usfm == book }?.getSortedVerseChapters()?.size ?: 0

    /**
     * The source position supplies defaults: a bare "v. 5" with source 3:1 resolves to sourceBook
     * 3:5.
     */
    fun parseReferences(
        text: String,
        sourceBook: String,
        sourceChapter: Int,
        sourceVerse: Int,
        crossReference: Boolean,
        stripOrigin: Boolean,
    ): List<Reference> {
        if (books.isEmpty()) return emptyList()
        var input = normalizeText(text)
        if (stripOrigin) {
            // Removes the source's own "chapter:verse" label at the start, e.g. "3:16 See Jn 1:1"
            // becomes "See Jn 1:1" for source 3:16. The lookahead keeps "3:160" intact.
            input = Regex("""^\s*$sourceChapter\s*:\s*$sourceVerse(?=\D|$)\s*""").replace(input, "")
        }
        if (crossReference) {
            // In cross-reference mode, "for verses 1-3," clauses are blanked out so their numbers
            // are not read as references.
            input = forVersesPattern.replace(input, " ")
        }
        // Numbers inside quoted citations ("...", Author 12:3) are not scripture references
        val blockedRanges = if (crossReference) emptyList() else quotedSourcePattern.findAll(input)
            .map { it.range }
            .toList()

        val references = mutableListOf<Reference>()
        var cursor = 0
        var lastReference: Reference? = null
        var previousWasExplicit = false
        var previousWasWholeChapter = false

        // cursor moves only when a reference is accepted, so the connector holds all the text
        // since the last accepted reference, including any rejected matches.
        for (match in referencePattern.findAll(input)) {
            val previousText = input.substring(cursor, match.range.first)
            val connector = previousText.trim()
            // True when the gap holds only cue words and punctuation, e.g. "; see also" reduces to
            // "; ".
            val onlyPunctuation = Regex("""(?i)\b(see|also|cf|compare|and|or)\b""").replace(connector, "")
                .all { it.isWhitespace() || ",;:.[()]".contains(it) }
            val hasSeparator = Regex("""[,;]|(?i)\b(and|or|see)\b""").containsMatchIn(connector)

            val bookName = normalizeKey(match.text(1))
            val matchedBook = aliasToUsfm[bookName]
            val hasChapterWord = match.text(2).isNotEmpty()
            val hasChapterMark = match.text(6).isNotEmpty() || match.text(11).isNotEmpty()
            val hasVerseWord = match.text(3).isNotEmpty()
            // A verse word right after "s." or "q." is not treated as a reference.
            if (hasVerseWord && sqAbbreviationEnd.containsMatchIn(connector)) continue

            // A start chapter that is too large for Int yields null and the match is skipped.
            val startChapter = match.groupAsInteger(4) ?: continue
            val startVerse = match.groupAsInteger(5)
            // Numbers after a Chinese total word are counts; e.g. "共50章" becomes "共 50章" and the
            // connector "共" matches.
            val isTotalCount = chineseTotalPattern.containsMatchIn(connector)
            val hasVerseMark = !isTotalCount && (match.text(7).isNotEmpty() || match.text(12).isNotEmpty())
            val hasSeeAlsoCue = startVerse != null &&
                seeAlsoCuePattern.containsMatchIn(connector) &&
                !ratioCuePattern.containsMatchIn(connector)
            // A period before the match ends the previous sentence, so context is not carried
            // over.
            val hasSentenceBoundary = connector.trimEnd(')', ']', ' ').endsWith('.')
            // A reference with its own unit or cue does not inherit book and chapter from the previous one
            val breaksContext = (hasVerseMark || hasChapterMark || hasSeeAlsoCue) &&
                (lastReference == null || !onlyPunctuation || hasSentenceBoundary)
            if (isTotalCount && matchedBook == null && !hasChapterWord && !hasVerseWord) continue

            val trailingBodyText = input.substring(match.range.last + 1).trimStart()
            // The case-sensitive "Is" alias counts only after a cue or when the text following it
            // is just numbers and punctuation.
            if (bookName == "is" && !trailingCuePattern.containsMatchIn(connector) &&
                !numericOnlyPattern.matches(trailingBodyText)
            ) continue

            val continuesList = previousWasExplicit && onlyPunctuation && hasSeparator && matchedBook == null
            // A bare number with no book or unit needs a verse mark, a see-also cue, a list
            // separator or a first cue to count. It is also dropped when the list continues into a
            // unit noun or into another book reference.
            if (matchedBook == null && !hasChapterWord && !hasChapterMark && !hasVerseWord) {
                val hasCue = lastReference == null &&
                    (crossReference || Regex("(?i)see|cf|compare").containsMatchIn(connector))
                if (isTotalCount ||
                    !onlyPunctuation && !hasVerseMark && !hasSeeAlsoCue ||
                    !hasCue && !hasVerseMark && !hasSeeAlsoCue &&
                    (lastReference == null || !hasSeparator && startVerse == null) ||
                    continuesList && (unitNounPattern.containsMatchIn(trailingBodyText) ||
                        leadingReferencePattern.containsMatchIn(trailingBodyText))
                ) continue
                // A lone number followed by a word is treated as prose: in "Jn 3:16, 4 men" the
                // "4" is skipped because "men" follows.
                if (startVerse == null && !hasVerseMark && !continuesList) {
                    val nextChar = trailingBodyText.firstOrNull()
                    if (nextChar != null && nextChar.isLetter() &&
                        !Regex("""^(?i:and|or|see|also|cf|compare)\b""").containsMatchIn(trailingBodyText)
                    ) continue
                }
            }

            // A book with a bare chapter number is dropped when it sits inside a quoted citation
            // or is followed by a commentary-series code. It is also dropped when ", N" follows
            // and N exceeds the book's chapter count.
            if (matchedBook != null && startVerse == null && !hasChapterMark && !hasVerseMark &&
                !crossReference && chapterCount(matchedBook) != 1
            ) {
                val afterChapterNumber = leadingNumberPattern.find(trailingBodyText)
                    ?.groupValues
                    ?.get(1)
                    ?.toIntOrNull()
                val chapterStart = match.range.first
                val insideQuotedBlock = blockedRanges.any { chapterStart in it.first..it.last }
                if (insideQuotedBlock ||
                    commentaryCodePattern.containsMatchIn(trailingBodyText) ||
                    afterChapterNumber != null && afterChapterNumber > chapterCount(matchedBook)
                ) continue
            }

            val targetBook = when {
                matchedBook != null -> matchedBook
                !hasChapterWord && !hasVerseWord && !breaksContext && lastReference != null ->
                    lastReference.end.book
                else -> sourceBook
            }
            // Without a verse, the number stands for a whole chapter
            val wholeChapter = startVerse == null &&
                (
                    hasChapterWord ||
                        hasChapterMark ||
                        matchedBook != null && !hasVerseMark && chapterCount(targetBook) != 1 ||
                        matchedBook == null && !hasVerseWord && !hasVerseMark && previousWasWholeChapter
                    )
            // For a one-chapter book, the lone number becomes the verse of chapter 1, e.g. "Jude
            // 5" resolves to 1:5.
            val effectiveStartChapter = when {
                startVerse != null || wholeChapter -> startChapter
                matchedBook != null && chapterCount(targetBook) == 1 -> 1
                !hasVerseWord && !breaksContext && lastReference != null -> lastReference.end.chapter
                else -> sourceChapter
            }
            // When a number is neither a whole chapter nor paired with a verse, it is itself the
            // verse.
            val effectiveStartVerse = when {
                wholeChapter -> 1
                startVerse != null -> startVerse
                else -> startChapter
            }

            val endBook = match.text(8)
            val resolvedEndBook = aliasToUsfm[normalizeKey(endBook)] ?: targetBook
            val endChapter = match.groupAsInteger(9)
            val endVerse = match.groupAsInteger(10)
            // "Jn 3:16-4:2" ends at chapter 4, while "Jn 3:16-18" has no end verse and keeps
            // chapter 3, so the 18 becomes the end verse through the branch at 204.
            val effectiveEndChapter = when {
                endVerse != null -> endChapter ?: effectiveStartChapter
                endChapter != null &&
                    (wholeChapter || endBook.isNotEmpty() && chapterCount(resolvedEndBook) != 1) -> endChapter
                resolvedEndBook != targetBook && chapterCount(resolvedEndBook) == 1 -> 1
                else -> effectiveStartChapter
            }
            // "ff" runs to the last verse of the start chapter in targetBook, and "f" adds exactly
            // one verse.
            val followingSuffix = match.text(13).trimEnd('.')
            val effectiveEndVerse = when {
                followingSuffix.equals("ff", ignoreCase = true) -> verseCount(targetBook, effectiveStartChapter)
                followingSuffix.equals("f", ignoreCase = true) -> effectiveStartVerse + 1
                endVerse != null -> endVerse
                !wholeChapter && (endBook.isEmpty() || chapterCount(resolvedEndBook) == 1) ->
                    endChapter ?: effectiveStartVerse
                else -> verseCount(resolvedEndBook, effectiveEndChapter)
            }
            val title = match.text(14).ifEmpty { null }
            // A match carrying ", title" is kept only for a whole Psalm chapter that is not a
            // range; otherwise it is skipped.
            if (title == null || (targetBook == "PSA" && wholeChapter && endChapter == null)) {
                val reference = Reference(
                    Point(targetBook, effectiveStartChapter, effectiveStartVerse),
                    Point(resolvedEndBook, effectiveEndChapter, effectiveEndVerse),
                    title,
                )
                // A rejected reference leaves cursor and context unchanged, so its text becomes
                // part of the next connector.
                if (isValidReference(reference)) {
                    references += reference
                    previousWasExplicit = hasChapterWord || hasVerseWord ||
                        matchedBook != null && wholeChapter ||
                        continuesList && matchedBook == null
                    cursor = match.range.last + 1
                    lastReference = reference
                    previousWasWholeChapter = wholeChapter
                }
            }
        }

        // Data-class equality removes repeats, and the first occurrence keeps its place.
        return references.distinct()
    }

    /**
     * An unknown book has a verse count of 0, so it always fails; the start must also not come
     * after the end.
     */
    fun isValidReference(reference: Reference): Boolean {
        return listOf(reference.start, reference.end).all { point ->
            val verseCount = verseCount(point.book, point.chapter)
            point.chapter > 0 && point.verse in 1..verseCount
        } && toOrdinal(this, reference.start) <= toOrdinal(this, reference.end)
    }

    /**
     * Looks up a chapter by the usfm form "BOOK.N", e.g. "JHN.3", and returns 0 when it is
     * missing.
     */
    fun verseCount(book: String, chapter: Int): Int =
        books.firstOrNull { it.usfm == book }?.chapters?.firstOrNull { it.usfm == "$book.$chapter" }?.versesCount ?: 0

    /**
     * In the first stage, markup and entities are removed, whitespace is unified, and full-width
     * punctuation is mapped to ":", "-", "," and ";".
     */
    fun normalizeText(text: String): String {
        val tagless = text.replace(Regex("<[^>]*>"), " ")
            .replace("&nbsp;", " ")
            .replace("&amp;", "&")
            .map { char ->
                when {
                    // Full-width digits are mapped by offset, so '３' becomes '3'.
                    char in '０'..'９' -> '0' + (char - '０')
                    char.isWhitespace() || char == '\u00A0' -> ' '
                    else -> char
                }
            }
            .joinToString("")
            .replace(Regex("[：·‧．]"), ":")
            .replace(Regex("[–—－～~]"), "-")
            .replace('，', ',')
            .replace('；', ';')
            .replace('、', ',')
        // In the second stage, 第 is dropped and Chinese numerals before a unit are converted, e.g.
        // "第三章" becomes "3章". Chinese conjunctions become ",", 至/到 and "through"/"to" become "-",
        // and Chinese "see" words become "see ". A unit is spread over a list ("3,5节" becomes
        // "3节,5节"), and a space is put between a CJK character and a following number run.
        return tagless
            .replace(Regex("第(?=[0-9零〇一二三四五六七八九十百两])"), "")
            .replace('（', '(')
            .replace('）', ')')
            .replace(Regex("([零〇一二三四五六七八九十百两]+)(?=[章节節篇:]|(?:(?:至|到|[,及与與和]|-)[零〇一二三四五六七八九十百两]+)+[节節章篇])")) {
                parseChineseNumber(it.value).toString()
            }
            .replace(Regex("""(?<=[0-9节節])[ ]*(?:以及|及|与|與|和|并|並)[ ]*(?=[0-9本同])"""), ",")
            .replace(Regex("""(?<=[0-9])[ ]*(?:至|到)[ ]*(?=[0-9])"""), "-")
            .replace(Regex("""(?i)([0-9]+(?::[0-9]+)?[a-e]*)\s+through\s+(?=[0-9])"""), "$1-")
            .replace(Regex("""(?i)(\bfrom\s+[0-9]+:[0-9]+[a-e]*)\s+to\s+(?=[0-9]+:[0-9]+)"""), "$1-")
            .replace(Regex("""(?:另)?(?:参见|參見|参照|參照|参考|參考|参|參|见|見)"""), "see ")
            .replace(Regex("""([0-9]+(?:\s*-\s*[0-9]+)?(?:\s*,\s*[0-9]+(?:\s*-\s*[0-9]+)?)+)([节節章篇])""")) { match ->
                match.groupValues[1].split(',').joinToString(",") { segment ->
                    "${segment.trim()}${match.groupValues[2]}"
                }
            }
            .replace(Regex("""(?<=[\u3400-\u9fff])(?=[0-9][0-9\s,:.\-]*[节節章篇])"""), " ")
    }

    companion object {
        /**
         * These are normalized keys, matched only in the capitalized form that aliasToRegex
         * builds.
         */
        private val ambiguousAliases = setOf("is", "am", "re", "rv")
        private val sqAbbreviationEnd = Regex("""(?i)\b[sq]\.\s*$""")
        private val leadingNumberPattern = Regex("""^,\s*([0-9]+)""")
        private val commentaryCodePattern = Regex(
            """^[\[(](?:WBC|AB|TBC|NCBC|WEC|OTL|TOTC|TNTC|NICOT|NICNT|NIGTC|ICC|NTL)[\])]""",
        )
        /**
         * Matches a quoted passage followed by a name and "N:M", optionally with a bracketed
         * four-digit number.
         */
        private val quotedSourcePattern = Regex(
            """[“"][^”"\n]{1,400}[”"]\s*,?\s*[A-Za-z][A-Za-z .’'-]{0,80}\s+[0-9]+\s*(?:[\[(][0-9]{4}(?:/[0-9]{2,4})?[\])])?\s*:\s*[0-9]+""",
        )
        private val unitNounPattern = Regex(
            """(?i)^(?:words?|letters?|years?|feet|ft|cubits?|meters?|people)\b""",
        )
        private val leadingReferencePattern = Regex("""^[A-Za-z.]+\s*[0-9]+[:.][0-9]+""")
        private val trailingCuePattern = Regex(
            """(?i)(?:[,;:(\[]|\b(?:see|cf\.?|cp\.?|fr\.?|from|in|at|compare))\s*$""",
        )
        /**
         * Used with matches(), so the whole remaining text must be digits, spaces or punctuation.
         */
        private val numericOnlyPattern = Regex("""[0-9\s:.,;()\[\]\-–]*""")
        private val seeAlsoCuePattern = Regex(
            """(?i)\b(?:see|cf\.?|cp\.?|compare|in|at|on|of|from|to|with)(?:[\s,]+(?:also|e\.g\.|for example|esp\.|especially))?[\s,]*$""",
        )
        /**
         * Keeps "ratio of 3:2" from counting as a see-also cue.
         */
        private val ratioCuePattern = Regex("""(?i)\b(?:ratio|proportion)\s+(?:of|in|at|to)\s*$""")
        private val chineseTotalPattern = Regex(
            """(?:共有|共计|共|总计|总共|合计|包含|每)[0-9节節章篇,\s\-]*$""",
        )
        private val forVersesPattern = Regex(
            """(?i)\bfor\s+(?:verses?|ver\.?|vv?\.?|chapters?|chaps?\.?|chs?\.?)\s*"""
                + """[0-9]+(?::[0-9]+)?(?:\s*-\s*[0-9]+(?::[0-9]+)?)?"""
                + """(?:\s*,\s*[0-9]+(?::[0-9]+)?(?:\s*-\s*[0-9]+(?::[0-9]+)?)?)*\s*,?""",
        )
        /**
         * Extra aliases keyed by usfm, merged with each entity's own names; keys with no matching
         * book are ignored.
         */
        private val bookAliases: Map<String, List<String>> = mapOf(
            "PSA" to listOf("Ps", "Pss", "Psalm", "Psalms"),
            "SNG" to listOf("Song", "Song of Solomon", "Song of Songs", "Cant", "Canticles"),
            "EXO" to listOf("Ex", "Exod"),
            "NUM" to listOf("Numb"),
            "ISA" to listOf("Is"),
            "ACT" to listOf("Acts", "Ac"),
            "REV" to listOf("Re", "Rv"),
            "LUK" to listOf("Lk"),
            "MRK" to listOf("Mk"),
            "JHN" to listOf("Jn"),
            "ROM" to listOf("Ro"),
            "DAN" to listOf("Da"),
            "AMO" to listOf("Am"),
            "MIC" to listOf("Mi"),
            "DEU" to listOf("Deut", "Dt"),
            "JDG" to listOf("Judg", "Jdgs"),
            "JOS" to listOf("Josh"),
            "EST" to listOf("Esth"),
            "1SA" to listOf("1 Sam"),
            "2SA" to listOf("2 Sam"),
            "1KI" to listOf("1 Kgs", "1 Kin", "1 Kg"),
            "2KI" to listOf("2 Kgs", "2 Kin", "2 Kg"),
            "1CH" to listOf("1 Chr", "1 Chron"),
            "2CH" to listOf("2 Chr", "2 Chron"),
            "PRO" to listOf("Prov", "Prv", "Pr"),
            "ECC" to listOf("Eccl", "Eccles"),
            "MAT" to listOf("Matt", "Mt"),
            "1CO" to listOf("1 Cor", "I Cor"),
            "2CO" to listOf("2 Cor", "II Cor"),
            "1TH" to listOf("1 Thess"),
            "2TH" to listOf("2 Thess"),
            "1TI" to listOf("1 Tim"),
            "2TI" to listOf("2 Tim"),
            "1PE" to listOf("1 Pet", "1 Pt"),
            "2PE" to listOf("2 Pet", "2 Pt"),
            "PHM" to listOf("Philem", "Phlm"),
            "OBA" to listOf("Obad"),
            "NAM" to listOf("Nah"),
            "ZEP" to listOf("Zeph"),
            "ZEC" to listOf("Zech"),
            "EZK" to listOf("Ezek"),
            "PHP" to listOf("Phil"),
            "JAS" to listOf("Jas", "James"),
            "JUD" to listOf("Jude"),
            "1JN" to listOf("1 John", "1 Jn"),
            "2JN" to listOf("2 John", "2 Jn"),
            "3JN" to listOf("3 John", "3 Jn"),
        )

        /**
         * "1 Sam." becomes "1sam", so spacing, dots and case do not affect lookup.
         */
        fun normalizeKey(text: String): String {
            return text.lowercase(Locale.ROOT)
                .filterNot { it.isWhitespace() || it == '\u00A0' || it == '.' }
        }

        /**
         * "二十三" gives 2*10 + 3 = 23, "十五" gives 1*10 + 5 = 15 and "两百" gives 200. Without 十 or 百,
         * digits are read positionally, so "一〇" gives 10.
         */
        fun parseChineseNumber(text: String): Int {
            if (text.contains('十') || text.contains('百')) {
                var section = 0
                var number = 0
                text.forEach { char ->
                    when (char) {
                        '〇' -> number = 0
                        '两' -> number = 2
                        '十', '百' -> {
                            section += (if (number == 0) 1 else number) * (if (char == '十') 10 else 100)
                            number = 0
                        }
                        else -> number = "零一二三四五六七八九".indexOf(char)
                    }
                }
                return section + number
            }
            return text.fold(0) { value, char ->
                value * 10 + when (char) {
                    '〇' -> 0
                    '两' -> 2
                    else -> "零一二三四五六七八九".indexOf(char)
                }
            }
        }

        /**
         * A book's list index is weighted by a million and the chapter by a thousand, so index 1,
         * 3:16 gives 1_003_016.
         */
        private fun toOrdinal(parser: ScriptureReferenceParser, position: Point): Int =
            parser.books.indexOfFirst { it.usfm == position.book } * 1_000_000 +
                position.chapter * 1000 +
                position.verse

        /**
         * An unmatched group yields an empty string.
         */
        private fun MatchResult.text(groupIndex: Int): String = groups[groupIndex]?.value.orEmpty()

        private fun MatchResult.groupAsInteger(groupIndex: Int): Int? = text(groupIndex).toIntOrNull()

        // Short aliases that are also English words only match in their capitalized form
        private fun aliasToRegex(alias: String): String {
            // Each character is escaped and joined by optional whitespace or dots, with an
            // optional final dot, so key "1sam" matches "1 Sam.". Ambiguous keys are
            // case-sensitive, so "is" matches "Is" but not "is".
            val image = if (alias in ambiguousAliases) {
                alias.replaceFirstChar { it.uppercaseChar() }
            } else {
                alias
            }
            val pattern = image.map { Regex.escape(it.toString()) }.joinToString("[\\s.]*") + "\\.?"
            return if (alias in ambiguousAliases) "(?-i:$pattern)" else pattern
        }
    }
}
