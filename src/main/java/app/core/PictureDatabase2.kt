/*
 * Provides the picture database. Transactions run through TransacterBase on the given driver, and
 * one PictureQueries instance is bound to that same driver. The Schema object creates the category
 * table and then the picture table on a fresh database.
 */
package app.core

internal class PictureDatabase2(
  driver: SqlDriver
) : TransacterBase(driver), AppDatabase {
  override val queries: PictureQueries = PictureQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // Each execute call passes null as the identifier and 0 as the parameter count, because the
    // DDL has no bind arguments.
    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      driver.execute(null, """
          |CREATE TABLE picture_category (
          |    id INTEGER NOT NULL PRIMARY KEY,
          |    name TEXT NOT NULL DEFAULT '',
          |    cover_image TEXT NOT NULL DEFAULT '',
          |    description TEXT NOT NULL DEFAULT '',
          |    display_order INTEGER NOT NULL DEFAULT 0,
          |    status INTEGER NOT NULL DEFAULT 0,
          |    publish_id INTEGER NOT NULL DEFAULT 0,
          |    publish_time INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      // category_id is a plain integer column with no foreign key. Every column except id has a
      // NOT NULL default, so inserts can leave those columns out and get '' or 0.
      driver.execute(null, """
          |CREATE TABLE picture (
          |    id INTEGER NOT NULL PRIMARY KEY,
          |    category_id INTEGER NOT NULL DEFAULT 0,
          |    title TEXT NOT NULL DEFAULT '',
          |    author TEXT NOT NULL DEFAULT '',
          |    pic_url TEXT NOT NULL DEFAULT '',
          |    display_order INTEGER NOT NULL DEFAULT 0,
          |    status INTEGER NOT NULL DEFAULT 0,
          |    publish_id INTEGER NOT NULL DEFAULT 0,
          |    publish_time INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }
  }
}
