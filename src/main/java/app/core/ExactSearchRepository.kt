/*
 * Keeps an exact-search index of Bible verse text in a SQLite database, with normalized text in
 * bible_content keyed by verse id and build metadata stored through the meta queries. The
 * companion opens the database and rebuilds it in batches of 500 rows from a BibleRepository, and
 * it resumes an unfinished build when the stored metadata still match. An instance answers
 * checkDatabaseState by comparing cached metadata against expected values. It answers searchVerses
 * by building a WHERE clause of LIKE tests and binding parameters in the same order as the
 * clause's placeholders. close releases the driver.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleSearchIdRange
import com.beltelix.app.wedevotebible.model.ExactSearchBuildProgress
import com.beltelix.app.wedevotebible.model.ExactSearchBuildResult
import com.beltelix.app.wedevotebible.model.ExactSearchDatabaseState

import java.util.concurrent.CancellationException

import kotlin.coroutines.coroutineContext
import kotlin.math.abs
import kotlin.math.max

internal class ExactSearchRepository private constructor(
    private val driver: SqlDriver,
    private val database: BibleSearchDatabase,
    private val dbPath: String,
) {
    /**
     * These caches are filled on the first checkDatabaseState call and never re-read, even when
     * that read failed and stored "" or 0, so an instance keeps reporting the state it saw first.
     */
    private var normalizerVersion: String? = null
    private var verseCount: Int? = null
    private var buildState: String? = null
    private var verseTextVersion: String? = null

    fun close() {
        driver.close()
    }

    /**
     * Ready needs all of these: the build state is not BUILDING, the stored text version equals
     * verseTextVersion, the normalizer version is "6", and the stored verse count is positive and
     * within 99 of bibleVerseCount. For example, 1050 stored against 1000 expected gives a
     * difference of 50, which is Ready, while 1100 gives 100, which is Invalid.
     */
    fun checkDatabaseState(language: String, bibleVerseCount: Int, verseTextVersion: Int = 1): ExactSearchDatabaseState {
        if (!LanguageUtils.isSupported(language)) return ExactSearchDatabaseState.NotRequired
        // A failed read falls back to "" or 0, which fails the checks below, so a broken database
        // yields Invalid instead of throwing.
        val normalizer = normalizerVersion ?: runCatching { queries().selectNormalizerVersion().executeAsOneOrNull()?.value.orEmpty() }.getOrElse { "" }.also { normalizerVersion = it }
        val verses = verseCount ?: runCatching { queryVerseCount() }.getOrElse { 0 }.also { verseCount = it }
        val currentBuildState = buildState ?: runCatching { readMeta("search_build_state").orEmpty() }.getOrElse { "" }.also { buildState = it }
        if (currentBuildState == "BUILDING") return ExactSearchDatabaseState.Invalid
        val currentTextVersion = this.verseTextVersion ?: runCatching { readMeta("search_verse_text_version").orEmpty() }.getOrElse { "" }.also { this.verseTextVersion = it }
        if (currentTextVersion != verseTextVersion.toString()) return ExactSearchDatabaseState.Invalid
        return if (normalizer == "6" && verses > 0 && abs(verses - bibleVerseCount) < 100) {
            ExactSearchDatabaseState.Ready
        } else {
            ExactSearchDatabaseState.Invalid
        }
    }

    fun searchVerses(
        rawKeywords: String,
        ranges: List<BibleSearchIdRange>,
        offset: Int,
        limit: Int,
        includeTotal: Boolean,
    ): ExactSearchMatches {
        // The query is normalized with the same normalizer that produced the indexed text, then
        // split on spaces with empty pieces dropped. Each remaining keyword must occur in the
        // verse, because the clauses are joined with AND.
        val keywords = TextNormalizer.normalizeQuery(rawKeywords).split(' ').filter(String::isNotEmpty)
        if (keywords.isEmpty()) return ExactSearchMatches(if (includeTotal) 0 else -1, emptyList())

        val scope = SearchScope.of(ranges)

        val where = buildWhereClause(keywords, scope)
        // This count must equal the placeholders in where: two for a keyword containing 神 and one
        // otherwise, plus the scope's own. For example, keywords "神爱" and "世人" with an empty scope
        // give 2 + 1 = 3.
        val baseParamCount = keywords.sumOf { keyword ->
            if (keyword.contains("神")) 2 else 1
        } + scope.paramCount()
        val totalCount = if (includeTotal) {
            driver.executeQuery(null, "SELECT count(*) FROM bible_content WHERE $where", { cursor ->
                cursor.next().value
                QueryResult.Value(cursor.getLong(0) ?: 0L)
            }, parameters = baseParamCount) {
                bindParams(this, keywords, scope)
            }.value
        } else {
            -1
        }
        // Results are paged in id order. LIMIT and OFFSET come after the keyword and scope
        // placeholders, so they bind at the index that bindParams returns and the index after it.
        val verseIds = driver.executeQuery(null, "SELECT id FROM bible_content WHERE $where ORDER BY id LIMIT ? OFFSET ?", { cursor ->
            val ids = mutableListOf<Long>()
            while (cursor.next().value) ids += cursor.getLong(0) ?: 0L
            QueryResult.Value(ids)
        }, parameters = baseParamCount + 2) {
            val index = bindParams(this, keywords, scope)
            bindLong(index, limit.toLong())
            bindLong(index + 1, offset.toLong())
        }.value
        return ExactSearchMatches(totalCount, verseIds)
    }

    // A keyword containing 神 binds a second pattern with a space inserted before 神.
    private fun bindParams(statement: SqlPreparedStatement, keywords: List<String>, scope: SearchScope): Int {
        // Binding indices here start at 0 and advance once per placeholder. The returned value is
        // the next free index.
        var index = 0
        keywords.forEach { keyword ->
            statement.bindString(index++, "%$keyword%")
            if (keyword.contains("神")) {
                statement.bindString(index++, "%${keyword.replace("神", " 神")}%")
            }
        }
        // A range binds its start, and binds its end only when the end differs from the start. The
        // number of bindings must agree with scope.paramCount() and with the placeholders that
        // scope.clause writes.
        scope.ranges().forEach { range ->
            statement.bindLong(index++, range.startId)
            if (range.startId != range.endId) statement.bindLong(index++, range.endId)
        }
        return index
    }

    private fun buildWhereClause(keywords: List<String>, scope: SearchScope): String {
        return keywords.joinToString(" AND ") { keyword ->
            if (keyword.contains("神")) "(content LIKE ? OR content LIKE ?)" else "content LIKE ?"
        } + scope.clause("id")
    }

    private fun readMeta(key: String): String? = queries().selectMeta(key).executeAsOneOrNull()?.value

    private fun queryVerseCount(): Int = queries().selectVerseCount().executeAsOne().toInt()

    /**
     * A null count becomes 0. checkReusable uses this result as the id after which a resumed build
     * continues.
     */
    private fun queryRowCount(): Long = queries().selectRowCount { value -> value ?: 0L }.executeAsOne()

    /**
     * Keyset paging: pass the last id of the previous page as afterId to get the next page.
     */
    fun readVersesAfter(afterId: Long, limit: Int): List<Pair<Long, String>> =
        queries().selectVersesAfter(afterId, limit) { id, text -> id to text }.executeAsList()

    private fun queries(): SearchQueries = database.searchQueries

    companion object {
        private val searchTables = setOf("bible_content", "search_meta")

        /**
         * initializeIfMissing is false when opening a file that should already exist, and true
         * only from rebuild.
         */
        fun open(sdkConfig: SdkConfig, dbPath: String, initializeIfMissing: Boolean): ExactSearchRepository {
            sdkConfig.ensureReady()
            val driver = DatabaseFactory(sdkConfig).createDriver(
                dbPath,
                BibleSearchDatabase.Schema,
                searchTables,
                null,
                initializeIfMissing,
            )
            return ExactSearchRepository(driver, BibleSearchDatabase(driver), dbPath)
        }

        fun openIfExists(sdkConfig: SdkConfig, dbPath: String): ExactSearchRepository? =
            if (sdkConfig.files().exists(dbPath)) open(sdkConfig, dbPath, initializeIfMissing = false) else null

        /**
         * Returns NotRequired for unsupported languages. Otherwise it resumes or starts a build,
         * reports progress as (max, progress), and returns Success with the verse count or Failure
         * with a message. A progress value of -1 signals that nothing will be built or that the
         * build failed.
         */
        suspend fun rebuild(
            sdkConfig: SdkConfig,
            dbPath: String,
            bibleRepository: BibleRepository,
            language: String,
            sourceIdentity: String,
            onProgress: (ExactSearchBuildProgress) -> Unit,
            cunpsReplacement: CunpsReplacement? = null,
            verseTextVersion: Int = 1,
        ): ExactSearchBuildResult {
            if (!LanguageUtils.isSupported(language)) {
                onProgress(ExactSearchBuildProgress(0, -1))
                return ExactSearchBuildResult.NotRequired
            }
            val expectedCount = bibleRepository.getVerseCount()
            var repository: ExactSearchRepository? = null
            var lastProgress: Pair<Int, Int>? = null
            // Progress is only sent when the pair changes, so repeated identical reports are
            // suppressed.
            fun report(max: Int, progress: Int) {
                val next = max to progress
                if (next != lastProgress) {
                    lastProgress = next
                    onProgress(ExactSearchBuildProgress(max, progress))
                }
            }
            try {
                val resumeAfterId = checkReusable(sdkConfig, dbPath, sourceIdentity, verseTextVersion)
                // When the build cannot be resumed, old files are removed first so the new build
                // starts from an empty database.
                if (resumeAfterId == null) deleteFiles(sdkConfig, dbPath)
                val repo = open(sdkConfig, dbPath, initializeIfMissing = true)
                repository = repo
                val built = resumeAfterId != null
                var afterId = resumeAfterId ?: -1L
                // On resume the count starts from the verses already stored, so progress continues
                // instead of restarting at zero.
                var builtCount = if (built) repo.queryVerseCount() else 0
                if (!built) {
                    // BUILDING is written before any verse is inserted. An interrupted build
                    // therefore reads as Invalid in checkDatabaseState and can be recognized as
                    // resumable by checkReusable.
                    repo.driver.runInTransaction {
                        repo.database.transaction {
                            repo.queries().setMeta("search_source_identity", sourceIdentity)
                            repo.queries().setMeta("search_build_state", "BUILDING")
                            repo.queries().setNormalizerVersion("6")
                            repo.queries().setMeta("search_verse_text_version", verseTextVersion.toString())
                        }
                    }
                }
                while (true) {
                    // Cancellation is checked between batches. Each batch commits in its own
                    // transaction, so a cancelled build keeps whole batches that can be resumed.
                    coroutineContext.ensureActiveJob()
                    val rows = bibleRepository.getVisibleRowsAfter(afterId, 500, cunpsReplacement)
                    if (rows.isEmpty()) break
                    repo.driver.runInTransaction {
                        repo.database.transaction {
                            rows.forEach { (id, text) ->
                                repo.queries().insertVerse(id, TextNormalizer.normalizeIndexed(text))
                            }
                        }
                    }
                    afterId = rows.last().first
                    builtCount += rows.size
                    // The max is raised to builtCount when the source yields more rows than
                    // expected, so progress never exceeds max.
                    report(max(expectedCount, builtCount), builtCount)
                }
                // A source with no rows is treated as a failure, which leads to the cleanup in the
                // generic catch.
                if (builtCount == 0) {
                    report(0, 0)
                    throw IllegalStateException("Bible 正文为空，不能建立精确搜索库")
                }
                repo.driver.runInTransaction {
                    repo.database.transaction {
                        repo.queries().setMeta("search_build_state", "READY")
                    }
                }
                report(builtCount, builtCount)
                return ExactSearchBuildResult.Success(dbPath, builtCount)
            } catch (cause: CancellationException) {
                repository?.close()
                repository = null
                throw cause
            } catch (throwable: Throwable) {
                repository?.close()
                repository = null
                // Other failures delete the files unless they are cancellation-like or an
                // ExpectedFailure. The -1 progress then tells the listener that the build failed.
                if (!throwable.isCancellation() && throwable !is ExpectedFailure) deleteFiles(sdkConfig, dbPath)
                onProgress(ExactSearchBuildProgress(expectedCount, -1))
                return ExactSearchBuildResult.Failure(dbPath, throwable.message ?: throwable::class.simpleName.orEmpty())
            } finally {
                // On success this is where the repository gets closed. The catch blocks close it
                // themselves and then set it to null, so it is not closed twice.
                runCatching { repository?.close() }
            }
        }

        // Returns the id to continue after when an unfinished build for the same source can be resumed, else null.
        private fun checkReusable(sdkConfig: SdkConfig, dbPath: String, sourceIdentity: String, verseTextVersion: Int): Long? {
            if (!sdkConfig.files().exists(dbPath)) return null
            val repository = runCatching { open(sdkConfig, dbPath, initializeIfMissing = false) }.getOrElse {
                return null
            }
            return try {
                // All four metadata values must match a build that is still BUILDING, for the same
                // source, normalizer and text version. Otherwise the build starts fresh.
                if (repository.readMeta("search_source_identity") == sourceIdentity &&
                    repository.readMeta("search_build_state") == "BUILDING" &&
                    repository.readMeta("search_normalizer_version") == "6" &&
                    repository.readMeta("search_verse_text_version") == verseTextVersion.toString()
                ) {
                    val verseCount = repository.queryVerseCount()
                    // An unfinished build with no verses is rebuilt from scratch instead of
                    // resumed.
                    if (verseCount == 0) null else repository.queryRowCount()
                } else {
                    null
                }
            } catch (_: Throwable) {
                null
            } finally {
                runCatching { repository.close() }
            }
        }

        private fun deleteFiles(sdkConfig: SdkConfig, dbPath: String) {
            // The cached connection is evicted before deleting, so no open handle remains on the
            // files. The journal, WAL and SHM side files go too, and a file that exists but cannot
            // be deleted raises an error.
            sdkConfig.driverCache().evictConnection(dbPath)
            listOf(dbPath, "$dbPath-journal", "$dbPath-wal", "$dbPath-shm").forEach { path ->
                if (sdkConfig.files().exists(path) && !sdkConfig.files().delete(path)) {
                    error("无法删除精确搜索库文件: $path")
                }
            }
        }
    }
}
