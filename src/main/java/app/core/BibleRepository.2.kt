/*
 * Reads verses from one bible database and turns their stored, encoded content into parsed verse
 * entities. Each read path maps query columns into BibleRow through mapRow and decodes content
 * with contentDecoder, in batches of 500 where many rows are read. It then optionally swaps text
 * through a CunpsReplacement keyed by row id and parses the USX markup with UsxTextParser. Row ids
 * and the verse count are kept in memory after their first query, a mutex serializes only
 * getVisibleRowsAfter, and close releases the driver that every query depends on.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleTextRange
import com.beltelix.app.wedevotebible.model.BibleVerseEntity
import com.beltelix.app.wedevotebible.model.UsxChapter
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 经文存取类
 *
 * 缓存功能：
 * 1. ID 与经文数本地缓存 - 只读一次数据库，后续从内存获取
 *
 * @param sdkConfig SDK 配置
 * @param resourceId 资源ID
 * @param dbPath 数据库文件路径
 * @param language 语言代码（用于 USX 解析）
 * @param contentDecoder 内容解码器
 */
class BibleRepository(
    private val sdkConfig: SdkConfig,
    private val resourceId: String,
    private val dbPath: String,
    private val language: String,
    private val contentDecoder: ContentDecoder = ContentDecoderFactory.create(sdkConfig.decoderConfig())
) {

    // ==================== 数据库相关 ====================

    // 互斥锁：串行化 getVisibleRowsAfter 的读取
    private val mutex = Mutex()

    /**
     * Kotlin runs this block before the driver initializer below because it is declared first, so
     * a missing database file throws IllegalArgumentException before any driver is opened.
     */
    init {
        sdkConfig.ensureInitialized()
        if (!sdkConfig.fileSystem().exists(dbPath)) {
            throw IllegalArgumentException("Bible 数据库不存在: $dbPath")
        }
    }

    /**
     * The driver is owned by this repository and released only through close.
     */
    private val driver = DriverFactory(sdkConfig).create(
        dbPath,
        DatabaseProvider.schema,
        DbNames.create("bible"),
        null,
        false
    )

    // 通过 DatabaseProvider 获取 Dao
    private val dbProvider = DatabaseProvider.create(driver)
    /**
     * A getter rather than a stored field, so each access reads bibleDao from dbProvider again.
     */
    private val dao: BibleDao get() = dbProvider.bibleDao

    // ============================================================================
    // 内存缓存
    // ============================================================================

    private var cachedIds: List<Long>? = null
    /**
     * Both caches are plain vars filled on first use and never cleared, so rows added to the
     * database later are not reflected.
     */
    private var cachedCount: Int? = null

    // ============================================================================
    // 基本查询
    // ============================================================================

    fun getResourceId(): String = resourceId

    // ============================================================================
    // ID 获取（本地缓存）
    // ============================================================================

    /**
     * 获取所有 ID（优先使用缓存）
     */
    fun getVerseIds(): List<Long> {
        // Any non-null result is stored, so an empty id list is cached too and does not trigger a
        // second query.
        return cachedIds ?: dao.selectAllRowIds().executeAsList()
            .also { cachedIds = it }
    }

    /**
     * 获取总经文数
     * 如果内存中有缓存则返回缓存
     */
    fun getVerseCount(): Int {
        // The query's Long result is narrowed with toInt before caching.
        return cachedCount ?: dao.selectVerseCount().executeAsOne().toInt()
            .also { cachedCount = it }
    }

    // ============================================================================
    // 章节和内容查询
    // ============================================================================

    /**
     * 获取整章经文（解析为 UsxChapter）
     * @param arabicOffsets 传给 UsxChapter 构建的偏移选项
     * @param cunpsReplacement CUNPS 经文缓存（可选，用于覆盖原始经文内容）
     */
    fun toUsxChapter(
        chapterUsfm: String,
        scope: VerseScope?,
        arabicOffsets: Boolean = false,
        cunpsReplacement: CunpsReplacement? = null
    ): UsxChapter {
        // isCunps is true only when resourceId is exactly "cunps" or "cunpt".
        return LanguageUtils2.buildUsxChapter(
            xml = renderChapterText(chapterUsfm, cunpsReplacement),
            language = language,
            scope = scope,
            arabicOffsets = arabicOffsets,
            isCunps = resourceId == "cunps" || resourceId == "cunpt"
        )
    }

    /**
     * 获取整章经文（解析 USX 格式）
     * @param cunpsReplacement CUNPS 经文缓存（可选，用于覆盖原始经文内容）
     */
    fun getChapterVerses(
        chapterUsfm: String,
        cunpsReplacement: CunpsReplacement? = null
    ): List<BibleVerseEntity> {
        // Sorting by verseId gives callers ascending verse order whatever order the parser emits.
        return UsxTextParser(language)
            .parse(renderChapterText(chapterUsfm, cunpsReplacement), chapterUsfm)
            .sortedBy { it.verseId }
    }

    /**
     * 与 getChapterVerses 相同的解析，同时返回每节经文的 formatRanges
     */
    fun getChapterVersesWithRanges(
        chapterUsfm: String,
        cunpsReplacement: CunpsReplacement? = null
    ): Pair<List<BibleVerseEntity>, List<List<BibleTextRange>>> {
        val xml = renderChapterText(chapterUsfm, cunpsReplacement)
        val isCunps = resourceId == "cunps" || resourceId == "cunpt"
        // Relies on ranges holding one entry per verse, because both lists are indexed by the same
        // positions below.
        val (verses, ranges) = UsxTextParser(language).parseWithRanges(xml, chapterUsfm, isCunps)
        // Sorting indices instead of the lists keeps verses and ranges aligned; verseIds [3, 1, 2]
        // give indices [1, 2, 0], and both lists are reordered by those.
        val sortedIndices = verses.indices.sortedBy { verses[it].verseId }
        return sortedIndices.map { verses[it] } to sortedIndices.map { ranges[it] }
    }

    /**
     * 按本地ID列表批量获取经文实体
     * @param ids 本地ID列表（可无序）
     * @param cunpsReplacement CUNPS 经文缓存（可选）
     * @return 与 ids 顺序一致的 BibleVerseEntity（不存在的 id 跳过）
     */
    fun getVersesByIds(
        ids: List<Long>,
        cunpsReplacement: CunpsReplacement? = null
    ): List<BibleVerseEntity> {
        // Returns before querying, so an empty input never reaches the database.
        if (ids.isEmpty()) return emptyList()
        val rows = dao.selectRowsByIds(ids, ::mapRow).executeAsList()
        // decodeBatch is called once per 500 rows, and texts[index] matches each decoded text to
        // its row by position within the chunk.
        val idToVerse = rows.chunked(500).flatMap { chunk ->
            val texts = contentDecoder.decodeBatch(chunk.map { it.encryptedContent })
            // A null from parseWithSeparators drops that row, so its id is missing from the map
            // and later skipped.
            chunk.mapIndexed { index, row ->
                val parsed = TextParseHelper.parseWithSeparators(
                    language,
                    row.chapterUsfm,
                    texts[index]
                ) { applyCunps(row.id, it, cunpsReplacement) }
                    ?: return@mapIndexed null
                // toMap keeps the last entry when the same row id appears twice.
                row.id to BibleVerseEntity(
                    chapterUsfm = row.chapterUsfm,
                    verseId = row.verseId.toInt(),
                    content = parsed.content,
                    paragraphBreaks = parsed.separators
                )
            }.filterNotNull()
        }.toMap()
        // Output follows the caller's ids, not query order, and a repeated id repeats its verse;
        // ids [7, 3, 7] with both found give [v7, v3, v7].
        return ids.mapNotNull { idToVerse[it] }
    }

    /**
     * 获取单节经文（解析 USX 格式）
     * @param cunpsReplacement CUNPS 经文缓存（可选）
     */
    fun getVerse(
        chapterUsfm: String,
        verseId: Int,
        cunpsReplacement: CunpsReplacement? = null
    ): BibleVerseEntity? {
        // Several rows can share one chapter and verse number; all of them are joined into a
        // single paragraph so the parser sees one verse.
        val verses = dao.selectVerseRowsByChapterAndNumber(chapterUsfm, verseId.toLong(), ::mapRow).executeAsList()
        if (verses.isEmpty()) return null

        // Build USX XML and parse with UsxTextParser
        val usxXml = "<para>" + verses.joinToString("") {
            // Rows here are decoded one at a time, and the CUNPS swap is applied before parsing.
            applyCunps(it.id, contentDecoder.decode(it.encryptedContent), cunpsReplacement)
        } + "</para>"
        // Only the first parsed entity is kept, and its chapter and verse are overwritten with the
        // requested values.
        return UsxTextParser(language)
            .parse(usxXml, chapterUsfm)
            .firstOrNull()
            ?.copy(chapterUsfm = chapterUsfm, verseId = verseId)
    }

    /**
     * 获取指定 id 之后的经文（解析失败时内容为空字符串）
     */
    suspend fun getVisibleRowsAfter(
        afterId: Long,
        limit: Int,
        cunpsReplacement: CunpsReplacement? = null
    ): List<Pair<Long, String>> = mutex.withLock {
        // The whole query, decode and parse run under the lock, limit is passed as a Long, and
        // separators are not parsed for these rows.
        dao.selectRowsAfterId(afterId, limit.toLong(), ::mapRow)
            .executeAsList()
            .chunked(500)
            .flatMap { chunk ->
                val texts = contentDecoder.decodeBatch(chunk.map { it.encryptedContent })
                // A failed parse yields an empty string instead of dropping the row, so every
                // fetched id appears in the result.
                chunk.mapIndexed { index, row ->
                    row.id to (parseVerse(row, language, texts[index], cunpsReplacement, false)?.content.orEmpty())
                }
            }
    }

    // ============================================================================
    // 资源管理
    // ============================================================================

    fun close() {
        // Later queries still go through this same driver, so it should be called only when the
        // repository is no longer used.
        driver.close()
    }

    // ============================================================================
    // 私有辅助方法
    // ============================================================================

    /**
     * 创建 BibleRow（映射方法）
     */
    private fun mapRow(id: Long, usfm: String, verseId: Long, content: String): BibleRow {
        // Passed as a function reference to each dao select; content stays encoded until it
        // reaches contentDecoder.
        return BibleRow(
            id = id,
            chapterUsfm = usfm,
            verseId = verseId,
            encryptedContent = content
        )
    }

    /**
     * When no replacement is given, or replace returns null, the content passes through unchanged.
     */
    private fun applyCunps(
        id: Long,
        content: String,
        cunpsReplacement: CunpsReplacement?
    ): String = cunpsReplacement?.replace(id, content) ?: content

    private fun parseVerse(
        row: BibleRow,
        parserLanguage: String,
        text: String,
        cunpsReplacement: CunpsReplacement?,
        separators: Boolean
    ): BibleVerseEntity? {
        // The single verse's text is wrapped in one para element so the parser receives a
        // one-paragraph document.
        val usxXml = "<para>$text</para>"
        val entity = UsxTextParser(parserLanguage)
            .parse(usxXml, row.chapterUsfm, parseParagraphBreaks = separators)
            .firstOrNull()
            ?: return null

        // Unlike renderChapterText, the CUNPS swap is applied to the parsed content here, after
        // parsing.
        return entity.copy(
            chapterUsfm = row.chapterUsfm,
            verseId = row.verseId.toInt(),
            content = applyCunps(row.id, entity.content, cunpsReplacement)
        )
    }

    /**
     * 渲染整章 XML：逐行解码并应用 CUNPS 替换后按顺序拼接。
     */
    private fun renderChapterText(chapterUsfm: String, cunpsReplacement: CunpsReplacement?): String {
        // Rows are concatenated in query order with no separator between them, so the chapter
        // markup depends on the order selectChapterRows returns.
        return dao.selectChapterRows(chapterUsfm, ::mapRow)
            .executeAsList()
            .chunked(500)
            .flatMap { chunk ->
                val texts = contentDecoder.decodeBatch(chunk.map { it.encryptedContent })
                chunk.mapIndexed { index, row ->
                    applyCunps(row.id, texts[index], cunpsReplacement)
                }
            }
            .joinToString("")
    }
}
