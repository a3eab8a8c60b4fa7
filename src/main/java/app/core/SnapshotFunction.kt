/*
 * Exposes SchemaMigrator.snapshot as a SqlDriver function returning a BootstrapSchemaSnapshot;
 * receiver must be a SchemaMigrator.
 */
package app.core

import app.cash.sqldelight.db.SqlDriver

class SnapshotFunction(
    private val receiver: Any?,
) : Function1<SqlDriver, BootstrapSchemaSnapshot> {
    override fun invoke(driver: SqlDriver): BootstrapSchemaSnapshot =
        (receiver as SchemaMigrator).snapshot(driver)
}
