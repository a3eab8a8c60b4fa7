/*
 * Exposes Migrations.getNonDefaultAudioSeriesIds as a SqlDriver function; the receiver must be a
 * Migrations.
 */
package app.core

import app.cash.sqldelight.db.SqlDriver

class DevotionalSeriesIdsFunction(
    private val receiver: Any?,
) : Function1<SqlDriver, Set<Long>> {
    override fun invoke(driver: SqlDriver): Set<Long> =
        (receiver as Migrations).getNonDefaultAudioSeriesIds(driver)
}
