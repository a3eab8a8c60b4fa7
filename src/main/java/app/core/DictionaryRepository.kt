/*
 * Wraps generated dictionary queries over a database opened from a path and turns rows into
 * analysis, dictionary-entry and search-result models. Analysis lookups find an entry for a number
 * or an analysis id, join the text of the related entries, and merge the analysis row's eight text
 * sections on top. Verse text is parsed character by character into plain words and tagged Strong
 * entries, and search filters database hits against tag-free, optionally Hebrew-normalized text
 * using the companion helpers. Public lookups run inside runCatchingMigration and fall back to an
 * empty result on failure, and close() releases the driver.
 */
package app.core

import com.beltelix.app.wedevotebible.model.NtteAnalysisEntity
import com.beltelix.app.wedevotebible.model.NtteDictEntity
import com.beltelix.app.wedevotebible.model.NtteResultEntity

class DictionaryRepository(sdkConfig: SdkConfig, dbPath: String) {

    /**
     * Init blocks and property initializers run in declaration order, so the SDK config is
     * initialized before the driver below is opened.
     */
    init {
        sdkConfig.ensureInitialized()
    }

    /**
     * close() closes this driver, so the repository must not be queried after close().
     */
    private val driver = DatabaseInitializer.instance.driver(dbPath)
    private val queries = DictionaryQueries(driver)

    // ── helpers ──

    private data class DictionaryAnalysisContent(
        val conception: String, val greek: String, val jewish: String, val nt: String,
        val ot: String, val ancientNearEast: String, val writings: String, val reference: String
    )

    /**
     * Holds the entry text and analysis id of the row found for a number, whichever of the two
     * queries found it.
     */
    private data class DictEntryRef(val entity: String, val analysisId: Long)

    /**
     * Every nullable column becomes an empty string, so a merged analysis never carries null
     * sections.
     */
    private fun mapAnalysisContent(
        conception: String?, greek: String?, jewish: String?, nt: String?,
        ot: String?, ancient_near_east: String?, writings: String?, reference: String?
    ) = DictionaryAnalysisContent(
        conception.orEmpty(), greek.orEmpty(), jewish.orEmpty(), nt.orEmpty(),
        ot.orEmpty(), ancient_near_east.orEmpty(), writings.orEmpty(), reference.orEmpty()
    )

    private fun findAnalysisContent(analysisId: Long): DictionaryAnalysisContent? =
        queries.dictAnalysisQuery(analysisId, ::mapAnalysisContent).executeAsOneOrNull()

    // ── analysis ──

    fun findAnalysisEntity(gkNumber: String): NtteAnalysisEntity {
        return runCatchingMigration {
            // The main entry for the number is preferred, and any entry is the fallback. If
            // neither exists, the non-local return gives an empty entity without building
            // anything. A thrown exception also ends in an empty entity through getOrDefault.
            val dictRef = queries.mainEntryByGkNumberMapped(gkNumber) { entity, analysisId ->
                DictEntryRef(entity, analysisId)
            }.executeAsOneOrNull() ?: queries.entryByGkNumberMapped(gkNumber) { entity, analysisId ->
                DictEntryRef(entity, analysisId)
            }.executeAsOneOrNull() ?: return NtteAnalysisEntity()

            buildAnalysisEntity(gkNumber, dictRef.entity, dictRef.analysisId)
        }.getOrDefault(NtteAnalysisEntity())
    }

    /** Собирает статьи анализа (кроме статьи самого номера) и дополняет их содержимым анализа. */
    private fun buildAnalysisEntity(gkNumber: String, word: String, analysisId: Long): NtteAnalysisEntity {
        // The entry whose number equals the requested one is skipped, so the joined text holds
        // only the other entries of the same analysis, separated by a blank line.
        val entries = queries.dictAnalysisById(analysisId).executeAsList()
        val entity = entries.asSequence()
            .filter { it.gknumber != gkNumber }
            .map { it.entity }
            .joinToString("\n\n")
            .let { NtteAnalysisEntity(word, it) }

        // A missing analysis row leaves the entity as built from the entries alone.
        val ac = findAnalysisContent(analysisId)
        return entity.mergeAnalysisRow(ac)
    }

    fun loadAnalysisEntity(analysisId: Int): NtteAnalysisEntity {
        return runCatchingMigration {
            // The row flagged main_entry == 1 supplies the word. All other rows are joined with
            // blank lines in query order. If several rows are flagged, the last one wins.
            val entries = queries.mainEntriesByAnalysisId(analysisId.toLong()).executeAsList()

            var greekWord = ""
            var dictContent = ""
            var found = false

            for (entry in entries) {
                if (entry.main_entry == 1L) {
                    greekWord = entry.entity
                    found = true
                } else {
                    if (dictContent.isNotEmpty()) dictContent += "\n\n"
                    dictContent += entry.entity
                }
            }

            // Without a main row, the joined text is returned as paronym only and the analysis
            // sections are not merged.
            if (!found) return@runCatchingMigration NtteAnalysisEntity(paronym = dictContent)

            NtteAnalysisEntity(greekWord, dictContent).mergeAnalysisRow(findAnalysisContent(analysisId.toLong()))
        }.getOrDefault(NtteAnalysisEntity())
    }

    private fun NtteAnalysisEntity.mergeAnalysisRow(analysisRow: DictionaryAnalysisContent?): NtteAnalysisEntity {
        if (analysisRow == null) return this
        // Overwrites all eight analysis sections at once; every other field keeps the receiver's
        // value.
        return copy(
            conception = analysisRow.conception,
            greek = analysisRow.greek,
            jewish = analysisRow.jewish,
            nt = analysisRow.nt,
            ot = analysisRow.ot,
            nearEast = analysisRow.ancientNearEast,
            writings = analysisRow.writings,
            reference = analysisRow.reference
        )
    }

    // ── text parsing ──

    fun findDictEntries(usfm: String, verseId: Int): List<NtteDictEntity> = runCatchingMigration {
        // A missing row and an empty verse are treated alike and both yield an empty list.
        val verseContent = queries.bibleContentByChapter(usfm, verseId.toLong()).executeAsOneOrNull() ?: ""
        if (verseContent.isEmpty()) emptyList() else parseDictEntries(verseContent)
    }.getOrDefault(emptyList())

    companion object {
        private val DICTIONARY_TABLES = setOf("t_bible_sn", "t_dict_entry", "t_dict_analysis", "t_dict_word")

        // The backreference requires the closing tag to match the opening name, and [^<]* allows
        // no nested tag, so only innermost pairs match in one pass.
        private val tagPattern = Regex("<(\\w+)([^>]*)>([^<]*)</\\1>")

        /** Текст между открывающим и закрывающим тегом (третья группа) */
        private fun innerText(match: MatchResult): CharSequence {
            // Attributes captured in group 2 are dropped; only the enclosed text is kept.
            return match.groupValues[3]
        }

        /**
         * Заменяет парные теги их внутренним текстом, повторяя,
         * пока строка не перестанет меняться.
         */
        fun stripXmlTags(text: String): String {
            // Example: "<a><b>x</b></a>" becomes "<a>x</a>" on the first pass and "x" on the
            // second, and the third pass changes nothing, so "x" is returned.
            var result = text
            while (true) {
                val cleaned = tagPattern.replace(result, ::innerText)
                if (cleaned == result) return cleaned
                result = cleaned
            }
        }

        /**
         * Разбирает строку стиха на слова и теги со Strong-номерами
         * (`<G…,перевод,кол-во>`); текст перед `{` запоминается как описание слова.
         */
        fun parseDictEntries(content: String): List<NtteDictEntity> {
            val list = ArrayList<NtteDictEntity>()
            var entityDesc = ""
            var isContent = false
            var isDigits = false
            var startSpace = -1
            var startStrong = -1
            var prevPos = 0

            // Example: "ab<G1,x,2>c" becomes the entry ("ab", "x", "G1", 2) and then the plain
            // word "c" with count 0. startSpace marks the start of the current word; the space,
            // '<' and '{' cases fall through to reset it.
            for (index in 0 until content.length) {
                when (content[index]) {
                    ' ' -> {
                        if (startSpace < 0) continue
                        // A finished word becomes an entry with an empty translation and number
                        // and a count of 0, and any pending description is discarded.
                        list.add(NtteDictEntity(content.substring(startSpace, index), "", "", 0))
                        entityDesc = ""
                        prevPos = index
                    }

                    '<' -> {
                        if (startSpace < 0) {
                            isContent = true
                            continue
                        }
                        // Word text running straight into a tag becomes that tag's description.
                        entityDesc = content.substring(startSpace, index)
                        isContent = true
                    }

                    '>' -> {
                        // A value of 0 counts as unset, so a number starting at index 0 is not
                        // read as a tag.
                        if (startStrong > 0) {
                            val code = content.substring(startStrong, index)
                            val parts = code.split(',')
                            val savedDesc: String
                            // Outside `{…}` the current description goes to this tag and is then
                            // cleared. Inside it the description is kept for the next tag, so the
                            // entry gets an empty description.
                            if (!isDigits) {
                                savedDesc = ""
                            } else {
                                savedDesc = entityDesc
                                entityDesc = ""
                            }
                            list.add(
                                when (parts.size) {
                                    // With three parts, parts[0] is the number, parts[1] the
                                    // translation and parts[2] the count, with 0 if the count is
                                    // not an integer. With two parts the count is 1. Otherwise the
                                    // whole code becomes the number.
                                    3 -> NtteDictEntity(entityDesc, parts[1], parts[0], parts[2].toIntOrNull() ?: 0)
                                    2 -> NtteDictEntity(entityDesc, parts[1], parts[0], 1)
                                    else -> NtteDictEntity(entityDesc, "", code, 1)
                                },
                            )
                            prevPos = index
                            startStrong = -1
                            entityDesc = savedDesc
                            isContent = false
                            continue
                        }
                        isContent = false
                        prevPos = index
                        continue
                    }

                    // начало Strong-номера внутри тега
                    'A', 'G', 'H' -> {
                        // Outside a tag these letters are ordinary text, but they still skip the
                        // else branch, so they never start a word.
                        if (isContent) startStrong = index
                        continue
                    }

                    '{' -> {
                        if (startSpace < 0) {
                            isDigits = true
                            continue
                        }
                        entityDesc = content.substring(startSpace, index)
                        isDigits = true
                    }

                    '}' -> {
                        isDigits = false
                        continue
                    }

                    else -> {
                        if (!isContent && startSpace < 0) startSpace = index
                        continue
                    }
                }
                startSpace = -1
            }

            // Any text after the last separator that recorded prevPos becomes a final plain entry.
            // Input ending in a space or '>' adds nothing.
            if (prevPos + 1 < content.length) {
                list.add(NtteDictEntity(content.substring(prevPos + 1), "", "", 0))
            }
            return list
        }

        /** Есть ли в строке символы еврейского блока Unicode */
        fun containsHebrew(text: String): Boolean {
            for (ch in text) {
                // U+0590 up to but excluding U+0600 is the Unicode Hebrew block.
                if ('\u0590' <= ch && ch < '\u0600') return true
            }
            return false
        }

        /**
         * Убирает огласовки и знаки кантилляции; макаф, пасек, соф-пасук,
         * нун-хафуха и пробельные символы заменяются одним пробелом.
         */
        fun normalizeHebrew(text: String): String {
            val builder = StringBuilder(text.length)
            for (ch in text) {
                // Runs of separators collapse to one space, and no space is added at the very
                // start.
                if (ch == '\u05be' || ch == '\u05c0' || ch == '\u05c3' || ch == '\u05c6' || ch.isWhitespace()) {
                    if (builder.isNotEmpty() && builder.last() != ' ') builder.append(' ')
                } else if (ch < '\u0591' || ch >= '\u05c8') {
                    builder.append(ch)
                }
            }
            return builder.toString().trim()
        }

        /** Удаляет управляющие символы направления текста и невидимые символы нулевой ширины */
        fun stripBidiControls(text: String): String {
            val builder = StringBuilder()
            for (ch in text) {
                // Removes U+061C, U+200B–U+200F, U+202A–U+202E, U+2066–U+2069 and U+FEFF, and
                // keeps every other character.
                if (ch != '\u061c' && (ch < '\u200b' || ch >= '\u2010')
                    && (ch < '\u202a' || ch >= '\u202f') && (ch < '\u2066' || ch >= '\u206a')
                    && ch != '\ufeff'
                ) {
                    builder.append(ch)
                }
            }
            return builder.toString()
        }
    }

    // ── search ──

    fun searchDictWords(keyword: String): List<String> {
        val term = stripBidiControls(keyword)
        if (term.isEmpty()) return emptyList()
        return runCatchingMigration {
            // The term is wrapped in % wildcards to match anywhere in a word. An input made only
            // of control characters returns empty before any query runs.
            queries.wordHints("%$term%").executeAsList()
        }.getOrDefault(emptyList())
    }

    fun searchResults(keyword: String): List<NtteResultEntity> {
        val lowerKeyword = stripBidiControls(keyword)
        if (lowerKeyword.isEmpty()) return emptyList()
        return runCatchingMigration {
            // Hebrew input goes through the in-memory path instead of the pattern query.
            if (containsHebrew(lowerKeyword))
                return@runCatchingMigration searchNormalizedResults(lowerKeyword)
            queries.searchEntriesMapped("%$lowerKeyword%", ::mapSearchResultRow).executeAsList()
                .filter { stripXmlTags(it.content).contains(lowerKeyword, ignoreCase = true) }
        }.getOrDefault(emptyList())
    }

    private fun searchNormalizedResults(keyword: String): List<NtteResultEntity> {
        val normalized = normalizeHebrew(keyword)
        if (normalized.isEmpty()) return emptyList()
        // All entry rows are loaded and both sides are normalized the same way, so a keyword typed
        // without vowel points still matches pointed text. A keyword made only of points
        // normalizes to empty and returns nothing.
        return queries.allEntrySearchRows(::mapSearchResultRow).executeAsList().filter {
            val txt = normalizeHebrew(stripBidiControls(stripXmlTags(it.content)))
            txt.contains(normalized, ignoreCase = true)
        }
    }

    private fun mapSearchResultRow(gknumber: String, analysisId: Long, entity: String): NtteResultEntity {
        // The Long analysis id is narrowed to Int for the result model.
        return NtteResultEntity(gknumber, analysisId.toInt(), entity)
    }

    // ── lifecycle ──

    fun close() {
        driver.close()
    }
}
