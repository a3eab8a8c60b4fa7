/*
 * Runs Migrations.migrateStartedPlanSequences as a SqlDriver step.
 */
package app.core

import app.cash.sqldelight.db.SqlDriver

class Upgrade39Function(
    private val receiver: Any?,
) : Function1<SqlDriver, Unit> {
    /**
     * invoke delegates here; the call throws on the cast unless receiver is a Migrations.
     */
    public fun applyMigration(driver: SqlDriver): Unit {
        (receiver as Migrations).migrateStartedPlanSequences(driver)
    }

    override fun invoke(driver: SqlDriver): Unit =
        applyMigration(driver)
}
