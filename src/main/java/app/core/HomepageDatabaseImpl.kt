/*
 * Holds homepage containers and their widgets in SQLDelight: the implementation wires one driver
 * into transactions and the generated queries, and Schema creates both tables at version 1. Create
 * has to run on a database without these tables; migrate changes nothing, so a higher version
 * keeps the old tables as they are.
 */
package app.core

internal class HomepageDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), HomepageDatabase {
  /**
   * Built on the same driver given to the transacter, so queries and transactions use one
   * connection source.
   */
  public override val queries: HomeWidgetQueries = HomeWidgetQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    public override val version: Long
      get() = 1

    public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // Every column but id is NOT NULL with a default, so inserts may leave any of them out; the
      // final 0 is the bound-parameter count.
      driver.execute(null, """
          |CREATE TABLE homepage_container (
          |  id INTEGER NOT NULL PRIMARY KEY,
          |  home_type INTEGER NOT NULL DEFAULT 0,
          |  widget_key TEXT NOT NULL DEFAULT '',
          |  type TEXT NOT NULL DEFAULT '',
          |  title TEXT NOT NULL DEFAULT '',
          |  view_id TEXT NOT NULL DEFAULT '',
          |  view_param TEXT NOT NULL DEFAULT '',
          |  img_path TEXT NOT NULL DEFAULT '',
          |  display_order INTEGER NOT NULL DEFAULT 0,
          |  update_time INTEGER NOT NULL DEFAULT 0,
          |  publish_id INTEGER NOT NULL DEFAULT 0,
          |  status INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      // container_id refers to a homepage_container id by value only; no foreign key or index is
      // declared.
      driver.execute(null, """
          |CREATE TABLE homepage_widget (
          |  id INTEGER NOT NULL PRIMARY KEY,
          |  container_id INTEGER NOT NULL DEFAULT 0,
          |  title TEXT NOT NULL DEFAULT '',
          |  description TEXT NOT NULL DEFAULT '',
          |  view_id TEXT NOT NULL DEFAULT '',
          |  view_param TEXT NOT NULL DEFAULT '',
          |  img_path TEXT NOT NULL DEFAULT '',
          |  display_order INTEGER NOT NULL DEFAULT 0,
          |  update_time INTEGER NOT NULL DEFAULT 0,
          |  status INTEGER NOT NULL DEFAULT 0,
          |  publish_id INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    // Returns at once for any pair of versions and never invokes the callbacks.
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: app.cash.sqldelight.db.AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
