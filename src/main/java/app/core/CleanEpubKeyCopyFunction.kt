package app.core

import app.cash.sqldelight.db.SqlDriver

class CleanEpubKeyCopyFunction(
    private val receiver: Any?,
) : Function1<SqlDriver, Unit> {
    /**
     * The receiver must be a Migrations; invoke delegates here, so both behave alike.
     */
    public fun applyMigration(p1: SqlDriver): Unit {
        (receiver as Migrations).clearBookEncryption(p1)
    }

    override fun invoke(p1: SqlDriver): Unit =
        applyMigration(p1)
}
