/*
 * Wraps a SQL driver as a transacter that exposes draft queries. It also supplies a schema
 * callback that creates the draft table and its three indexes.
 */
package app.core

internal class DraftStore constructor(
  driver: SqlDriver,
) : TransacterBase(driver), DraftRepository {
  /**
   * Built on the same driver passed to the base class, so these queries share the transacter's
   * connection.
   */
  override val drafts: DraftQueries = DraftQueries(driver)

  object CreateDraftSchemaMigration : SchemaCallback {
    // Delegates to createTables and returns its Unit result as the migration outcome.
    override fun migrate(driver: SqlDriver): QueryResult<Unit> = createTables(driver)

    fun createTables(driver: SqlDriver): QueryResult.Value<Unit> {
      // Runs four parameterless statements in order, and the table must exist before the indexes
      // that reference it. None of the statements uses IF NOT EXISTS, so this must run against a
      // database that has none of these objects yet.
      driver.execute(
          identifier = null,
          sql =
              """
          |CREATE TABLE draft (
          |  id TEXT,
          |  draft_type TEXT,
          |  draft_key TEXT,
          |  target_ref_type TEXT,
          |  target_ref_id TEXT,
          |  target_ref_extra_info TEXT,
          |  text TEXT,
          |  extra_info TEXT,
          |  create_time INTEGER,
          |  last_update_time INTEGER,
          |  expire_at_time INTEGER,
          |  PRIMARY KEY (id)
          |)
          """
              .trimMargin(),
          parameters = 0,
      )
      driver.execute(
          identifier = null,
          sql =
              """
          |CREATE INDEX idx_draft_type
          |ON draft (draft_type)
          """
              .trimMargin(),
          parameters = 0,
      )
      // Leading columns target_ref_type and target_ref_id let filters on a target use this index,
      // with draft_type and last_update_time narrowing further.
      driver.execute(
          identifier = null,
          sql =
              """
          |CREATE INDEX idx_draft_target
          |ON draft (target_ref_type, target_ref_id, draft_type, last_update_time)
          """
              .trimMargin(),
          parameters = 0,
      )
      driver.execute(
          identifier = null,
          sql =
              """
          |CREATE INDEX idx_draft_expire_at
          |ON draft (expire_at_time)
          """
              .trimMargin(),
          parameters = 0,
      )
      // Returns only after all four statements have executed.
      return QueryResult.Unit
    }
  }
}
