/*
 * Wraps a SQL driver with transaction support and exposes BibleQueries built on the same driver;
 * Schema creates the one bible table.
 */
package app.core

class BibleDatabase(
  driver: SqlDriver,
) : TransacterBase(driver), BibleDatabaseApi {
  override val queries: BibleQueries = BibleQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // Creation runs this single statement, with no bound parameters.
      driver.execute(null, """
          |CREATE TABLE bible (
          |  id INTEGER NOT NULL PRIMARY KEY,
          |  usfm TEXT NOT NULL,
          |  verse_id INTEGER NOT NULL,
          |  content TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }
  }
}
