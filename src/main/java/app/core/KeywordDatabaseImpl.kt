/*
 * SQLDelight database for keyword terms. The class connects KeywordQueries to a driver and adds
 * transaction support, while Schema creates the tables at version 1.
 */
package app.core

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

internal class KeywordDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), FeedDatabase {
  override val queries: KeywordQueries = KeywordQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long
      get() = 1

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // Each table has a single column that is its primary key, so a plain insert of a term
      // already in that table violates the key.
      driver.execute(null, """
          |CREATE TABLE kw_zh_hans (
          |  term TEXT NOT NULL PRIMARY KEY
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE kw_zh_hant (
          |  term TEXT NOT NULL PRIMARY KEY
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    // Migration does nothing, so raising the version would leave existing tables unchanged.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
