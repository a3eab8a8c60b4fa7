/*
 * Wraps a SQL driver as a transacter that exposes the index queries, and defines the schema that
 * creates the index metadata table.
 */
package app.core

internal class BibleIndexDatabase(
  driver: SqlDriver,
) : TransacterImpl(driver),
  BibleIndexDatabaseApi {
  override val queries: BibleIndexQueries = BibleIndexQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // The singleton key may only be 1, so the table holds at most one row, and state is limited
      // to BUILDING or READY.
      driver.execute(null, "CREATE TABLE bible_idx_v2_meta (\n  singleton INTEGER NOT NULL PRIMARY KEY CHECK (singleton = 1),\n  index_version INTEGER NOT NULL,\n  source_identity TEXT NOT NULL,\n  language TEXT NOT NULL,\n  tokenizer_spec TEXT NOT NULL,\n  dictionary_fingerprint TEXT NOT NULL DEFAULT '',\n  state TEXT NOT NULL CHECK (state IN ('BUILDING', 'READY'))\n)", 0)
      return QueryResult.Unit
    }
  }
}
