/*
 * Reads, writes and deletes article text in a database file that must already exist on disk. The
 * constructor checks the file, opens a driver on it and wraps it in the generated database, and
 * every method reaches the article content queries through the connection getter. Reads turn most
 * failures into empty text, while writes and deletes run inside the write lock.
 */
package app.core

class ArticleContentDao(
    sdkConfig: SdkConfig,
    private val dbPath: String
) {
    companion object {
        private val indexedFields = setOf("article_content")

        fun getFileForLanguage(platformLanguage: String): String {
            return when (platformLanguage) {
                "zh-Hans" -> "Users/article_zh_hans.wd"
                "zh-Hant" -> "Users/article_zh_hant.wd"
                "en" -> "Users/article_en.wd"
                "ja" -> "Users/article_ja.wd"
                "ko" -> "Users/article_ko.wd"
                "fr" -> "Users/article_fr.wd"
                "es" -> "Users/article_es.wd"
                "ru" -> "Users/article_ru.wd"
                "ar" -> "Users/article_ar.wd"
                "th" -> "Users/article_th.wd"
                "id" -> "Users/article_id.wd"
                else -> "Users/article_en.wd"
            }
        }
    }

    // Serializes writes against the driver.
    private val writeLock: DriverWriteLock = DriverWriteLock { database }

    /**
     * Kotlin runs initializers in declaration order, so this check fails the constructor before
     * the driver below is created on a missing path.
     */
    init {
        sdkConfig.ensureInitialized()
        require(sdkConfig.fileSystem.exists(dbPath)) {
            "\u6587\u7ae0\u6570\u636e\u5e93\u4e0d\u5b58\u5728\uff0c\u7981\u6b62\u7531 KMP \u521b\u5efa: $dbPath"
        }
    }

    private val database: app.cash.sqldelight.db.SqlDriver = DriverFactory(sdkConfig).create(
        dbPath,
        ArticleDatabase.Schema,
        indexedFields,
        null,
        false,
    )

    private val articleDatabase: ArticleDatabase = ArticleDatabase(database)

    /**
     * Queries for the article content table.
     */
    private val connection: ArticleContentQueries
        get() = articleDatabase.articleContentQueries

    fun getContent(articleId: Long): String {
        return try {
            val row = connection.selectArticleContent(articleId)
                .executeAsOneOrNull()
            // A missing row and a swallowed error both give empty text, so callers cannot tell
            // them apart.
            row ?: ""
        } catch (error: Throwable) {
            // Cancellation, expected failures and a closed database propagate; any other error
            // becomes empty text.
            if (CancellationCheck.isCancellation(error) || error is ExpectedFailure || error is DatabaseClosedException) {
                throw error
            }
            ""
        }
    }

    fun getContents(articleIds: List<Long>): Map<Long, String> {
        if (articleIds.isEmpty()) return emptyMap()
        // Each id is read by its own query, and duplicate ids collapse into one map key.
        return articleIds.associateWith { getContent(it) }
    }

    fun updateContent(articleId: Long, content: String): Boolean {
        // Zero or negative ids and empty content return false before the lock is taken.
        if (articleId <= 0 || content.isEmpty()) return false
        return writeLock.withLock {
            connection.insertArticleContent(articleId, content)
            true
        }
    }

    fun deleteArticles(articleIds: List<Long>): Boolean {
        if (articleIds.isEmpty()) return true
        return writeLock.withLock {
            // One transaction wraps every delete, so the batch is applied as a whole.
            connection.transaction {
                articleIds.forEach { articleId ->
                    connection.deleteArticleContent(articleId)
                }
            }
            true
        }
    }
}
