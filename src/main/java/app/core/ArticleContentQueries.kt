/*
 * Runs SQL against the article_content table through a SqlDriver: one parameterized select wrapped
 * in a live Query, plus delete and insert-or-replace statements. Each write runs its statement
 * first and then calls notifyQueries, which emits the article_content table name so listeners
 * registered under that name by select queries can re-run.
 */
package app.core

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class ArticleContentQueries(driver: SqlDriver) : TransacterImpl(driver) {

    /**
     * Listeners are keyed by table name, not by articleId, so any write that emits article_content
     * reaches every live instance of this query.
     */
    inner class SelectArticleContentQuery<out T : Any>(val articleId: Long, mapper: Function1<SqlCursor, T>) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("article_content", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("article_content", listener = listener)
    }


        /**
         * Binds articleId as the only parameter at index 0; LIMIT 1 caps the result at one row.
         */
        override fun <R> execute(mapper: Function1<SqlCursor, QueryResult<R>>): QueryResult<R> {
            return driver.executeQuery(
                -1884659788,
                "SELECT content\n" +
                        "FROM article_content\n" +
                        "WHERE article_id = ?\n" +
                        "LIMIT 1",
                mapper,
                1,
            ) {
                bindLong(0, articleId)
            }
        }

        override fun toString(): String {
            return "Article.sq:selectArticleContent"
        }
    }

    fun deleteArticleContent(articleId: Long): QueryResult<Long> {
        val result = driver.execute(
            -1274850781,
            "DELETE FROM article_content\nWHERE article_id = ?",
            1
        ) {
            bindLong(0, articleId)
        }
        // Runs even when no row matched, so listeners hear of every call.
        notifyQueries(-1274850781) { emit ->
            emit("article_content")
        }
        return result
    }

    fun insertArticleContent(articleId: Long?, content: String): QueryResult<Long> {
        // A row that conflicts on a unique constraint is replaced rather than rejected, and a null
        // articleId is bound as SQL NULL.
        val result = driver.execute(
            649420806,
            "INSERT OR REPLACE INTO article_content (\n    article_id,\n    content\n) VALUES (?, ?)",
            2
        ) {
            bindLong(0, articleId)
            bindString(1, content)
        }
        notifyQueries(649420806) { emit ->
            emit("article_content")
        }
        return result
    }

    fun selectArticleContent(articleId: Long): Query<String> {
        // The !! throws if the content column of the matched row is NULL.
        return this.SelectArticleContentQuery(articleId) { cursor: SqlCursor ->
            cursor.getString(0)!!
        }
    }
}
