// The article contents database (Users/article_<language>.wd): one article_content table.
package app.core

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

class ArticleDatabase(driver: SqlDriver) : TransacterImpl(driver) {
    val articleContentQueries = ArticleContentQueries(driver)

    object Schema : SqlSchema<QueryResult.Value<Unit>> {
        override val version: Long get() = 1

        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            driver.execute(null, "CREATE TABLE IF NOT EXISTS article_content (article_id INTEGER PRIMARY KEY, content TEXT NOT NULL)", 0)
            return QueryResult.Unit
        }

        override fun migrate(driver: SqlDriver, oldVersion: Long, newVersion: Long, vararg callbacks: AfterVersion) = QueryResult.Unit
    }
}
