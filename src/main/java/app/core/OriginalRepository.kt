/*
 * Reads one original-language Bible database, opened from dbPath for a single OriginalType, and
 * turns its rows into dictionary entries, verse parsings, verse text, search hits and a version
 * number. Construction checks SDK setup and that the file exists before it opens the driver. Every
 * public lookup then passes through runGuarded, which returns the caller's default when the
 * requested type differs from the repository's or when the query throws an error it does not
 * rethrow. getVersion memoizes the newest update time across the type's tables.
 */
package app.core

import com.beltelix.app.wedevotebible.model.OriginalType
import com.beltelix.app.wedevotebible.model.SnBibleEntity
import com.beltelix.app.wedevotebible.model.SnDictEntity
import com.beltelix.app.wedevotebible.model.SnParsingEntity

/**
 * 原文数据库仓库：按 [OriginalType] 选择表集合：
 * - [OriginalType.CBOL]：t_bible_sn / t_dict_greek_sn / t_dict_hebrew_sn /
 *   t_nt_parsing / t_ot_parsing；
 * - [OriginalType.BHCD] / [OriginalType.BDAG]：t_dict_bhcd、t_dict_bdag 与 t_bible_sn。
 * 查询类型与仓库类型不一致或查询失败时返回调用方给出的默认值。
 */
internal class OriginalRepository(
    private val sdkConfig: SdkConfig,
    type: OriginalType,
    private val dbPath: String,
) {
    /**
     * Fixed at construction. Each public call compares its own target type against this value and
     * falls back to a default on a mismatch.
     */
    private val originalType: OriginalType = type

    init {
        // dbPath 不存在时直接抛出 IllegalArgumentException。
        sdkConfig.ensureInitialized()
        require(ServiceLocator.context.getDatabasePath(dbPath).exists()) { "原文数据库不存在: $dbPath" }
    }

    private val database = DatabaseInitializer.instance.driver(dbPath)
    private val queries: OriginalQueries = OriginalQueries(database)

    /**
     * Memo for getVersion. It stays null until a version query finishes without throwing, so a
     * failed query is tried again on the next call.
     */
    private var cachedVersion: Long? = null

    /**
     * Lookups map columns into SnDictEntity(originalUnicode, content, strongNumber). A missing
     * row, a type mismatch and a failed query all yield an empty SnDictEntity(), so callers cannot
     * tell these cases apart.
     */
    fun findBdagEntry(strongNumber: String): SnDictEntity = runGuarded(OriginalType.BDAG, SnDictEntity()) {
        queries.bdagDictByStrongNumber(strongNumber) { content, originalUnicode ->
            SnDictEntity(originalUnicode, content, strongNumber)
        }.executeAsOneOrNull() ?: SnDictEntity()
    }

    fun findBhcdEntry(strongNumber: String): SnDictEntity = runGuarded(OriginalType.BHCD, SnDictEntity()) {
        queries.bhcdDictByStrongNumber(strongNumber) { content, originalUnicode ->
            SnDictEntity(originalUnicode, content, strongNumber)
        }.executeAsOneOrNull() ?: SnDictEntity()
    }

    fun findCbolEntry(strongNumber: String, newTestament: Boolean): SnDictEntity = runGuarded(OriginalType.CBOL, SnDictEntity()) {
        (if (newTestament) {
            queries.greekDictByStrongNumber(strongNumber) { originalUnicode, content ->
                SnDictEntity(originalUnicode, content, strongNumber)
            }
        } else {
            queries.hebrewDictByStrongNumber(strongNumber) { originalUnicode, content ->
                SnDictEntity(originalUnicode, content, strongNumber)
            }
        }).executeAsOneOrNull() ?: SnDictEntity()
    }

    fun findParsings(chapterUsfm: String, verseId: Int, newTestament: Boolean): List<SnParsingEntity> =
        runGuarded(OriginalType.CBOL, emptyList()) {
            (if (newTestament) {
                // The mapper reorders columns for SnParsingEntity: declension moves ahead of
                // nominal, and remark moves ahead of strongNumber and translatedText. Chapter and
                // verse numbers narrow from Long to Int.
                queries.ntParsingByChapterAndVerse(chapterUsfm, verseId.toLong()) {
                        chapterUsfmValue, chapterNum, verseNum, archType, strongNumber, nominal, declension,
                        originalText, translatedText, remark ->
                    SnParsingEntity(
                        chapterUsfmValue, chapterNum.toInt(), verseNum.toInt(), archType, declension,
                        nominal, originalText, remark, strongNumber, translatedText,
                    )
                }
            } else {
                queries.otParsingByChapterAndVerse(chapterUsfm, verseId.toLong()) {
                        chapterUsfmValue, chapterNum, verseNum, archType, strongNumber, nominal, declension,
                        originalText, translatedText, remark ->
                    SnParsingEntity(
                        chapterUsfmValue, chapterNum.toInt(), verseNum.toInt(), archType, declension,
                        nominal, originalText, remark, strongNumber, translatedText,
                    )
                }
            }).executeAsList()
        }

    /**
     * Takes the type from the caller rather than fixing it, because t_bible_sn belongs to all
     * three table sets. It still yields its default unless that type equals the repository's.
     */
    fun queryVerseText(type: OriginalType, chapterUsfm: String, verseId: Int): String =
        runGuarded(type, "") {
            queries.bibleSnContentByChapterAndVerse(chapterUsfm, verseId.toLong()).executeAsOneOrNull() ?: ""
        }

    fun searchBible(dictType: OriginalType, keyword: String, bookStart: Int, bookEnd: Int): List<SnBibleEntity> {
        // All digits in the keyword are joined into one number and every other character is
        // skipped, so "3:16" gives 316. A keyword with no digits, or only zeros, gives 0 and ends
        // the search before any query runs.
        val verseNumber = parseDigits(keyword)
        if (verseNumber <= 0) return emptyList()
        // The SQL LIKE pattern narrows the rows to those containing the raw keyword. The digit-run
        // check below then keeps only the rows where verseNumber appears as a whole run of digits.
        val pattern = "%$keyword%"
        return runGuarded(dictType, emptyList()) {
            queries.bibleSnByBookRangeAndContentLike(bookStart.toLong(), bookEnd.toLong(), pattern).executeAsList()
                .mapNotNull { row ->
                    if (containsVerseNumber(row.content, verseNumber)) {
                        SnBibleEntity(
                            chapterUsfm = row.chapter_usfm,
                            verseId = row.verse_id.toInt(),
                            content = row.content,
                        )
                    } else {
                        null
                    }
                }
        }
    }

    fun getVersion(type: OriginalType): Long {
        // Checked before the cache is read, so that a version cached for the repository's own type
        // is never returned for another type.
        if (type != originalType) return -1L
        val v = cachedVersion
        if (v != null) return v
        return runGuarded(type, -1L) {
            queryVersion(type).also { cachedVersion = it }
        }
    }

    private fun queryVersion(type: OriginalType): Long {
        // Reads each table's newest last_update_time, with -1 standing for an empty result. The
        // bible table is shared by all three types.
        val bible = queries.maxLastUpdateBibleSn().executeAsOneOrNull()?.last_update_time ?: -1L
        val vers = when (type) {
            OriginalType.CBOL -> longArrayOf(
                bible,
                queries.maxLastUpdateDictGreekSn().executeAsOneOrNull()?.last_update_time ?: -1L,
                queries.maxLastUpdateHebrewSn().executeAsOneOrNull()?.last_update_time ?: -1L,
                queries.maxLastUpdateNtParsing().executeAsOneOrNull()?.last_update_time ?: -1L,
                queries.maxLastUpdateOtParsing().executeAsOneOrNull()?.last_update_time ?: -1L,
            )
            OriginalType.BHCD -> longArrayOf(bible, queries.maxLastUpdateDictBhcd().executeAsOneOrNull()?.last_update_time ?: -1L)
            OriginalType.BDAG -> longArrayOf(bible, queries.maxLastUpdateDictBdag().executeAsOneOrNull()?.last_update_time ?: -1L)
        }
        // The combined version is the largest of these values: bible 120 and dictionary 95 give
        // 120. It is -1 only when every table reports nothing.
        return packVersions(*vers)
    }

    fun close() {
        database.close()
    }

    /**
     * Subtracting '0' makes any non-digit character fall outside 0..9, so it is skipped without
     * splitting the number.
     */
    private fun parseDigits(value: String): Int {
        var result = 0
        for (ch in value) {
            val digit = ch - '0'
            if (digit !in 0..9) continue
            result = result * 10 + digit
        }
        return result
    }

    /**
     * Builds each run of consecutive digits and compares it with target when a non-digit character
     * ends the run. With target 3588, "G3588 the" matches at the space, while "G35880 the" does
     * not match.
     */
    private fun containsVerseNumber(content: String, target: Int): Boolean {
        var current = 0
        content.forEach { ch ->
            val digit = ch - '0'
            if (digit !in 0..9) {
                if (current == target) return true
                current = 0
            } else {
                current = current * 10 + digit
            }
        }
        return false
    }

    private fun packVersions(vararg versions: Long): Long =
        versions.max()

    /**
     * Shared guard for every query. A type mismatch returns defaultValue without running block.
     * Cancellation, ExpectedFailure and FatalFailure are rethrown to the caller. Any other
     * Throwable goes to the error logger, if one is configured, and then defaultValue is returned.
     */
    private fun <T> runGuarded(targetType: OriginalType, defaultValue: T, block: () -> T): T {
        if (originalType != targetType) return defaultValue
        return try {
            block()
        } catch (cause: Throwable) {
            if (CancellationCheck.isCancellation(cause) || cause is ExpectedFailure || cause is FatalFailure) {
                throw cause
            }
            sdkConfig.errorLogger()?.invoke(
                "原文数据库查询失败 type=$originalType: $cause",
                "OriginalRepository",
            )
            defaultValue
        }
    }

    private companion object {
        private fun dictTableName(type: OriginalType, platformLanguage: String): String =
            when (type) {
                OriginalType.BDAG -> if (platformLanguage == "th") {
                    ""
                } else if (platformLanguage == "zh-Hans") "bdag3_s" else "bdag3_t"

                OriginalType.BHCD -> if (platformLanguage == "th") {
                    ""
                } else if (platformLanguage == "zh-Hans") "bhcd_s" else "bhcd_t"

                OriginalType.CBOL -> if (platformLanguage == "th") {
                    "tncv_sn"
                } else if (platformLanguage == "zh-Hans") "cuvs_sn" else "cuvt_sn"
            }

        private fun tablesFor(type: OriginalType): Set<String> =
            when (type) {
                OriginalType.CBOL -> cbolTableNames
                OriginalType.BDAG -> bdagTableNames
                OriginalType.BHCD -> bhcdTableNames
            }

        private fun isDictType(type: OriginalType): Boolean =
            type == OriginalType.BDAG || type == OriginalType.BHCD

        private val cbolTables: Set<String> = setOf(
            "t_bible_sn",
            "t_dict_greek_sn",
            "t_dict_hebrew_sn",
            "t_nt_parsing",
            "t_ot_parsing",
        )

        private val bhcdTables: Set<String> = setOf(
            "t_dict_bhcd",
            "t_bible_sn",
        )

        private val bdagTables: Set<String> = setOf(
            "t_dict_bdag",
            "t_bible_sn",
        )

        val cbolTableNames: Set<String> get() = cbolTables
        val bhcdTableNames: Set<String> get() = bhcdTables
        val bdagTableNames: Set<String> get() = bdagTables
    }
}
