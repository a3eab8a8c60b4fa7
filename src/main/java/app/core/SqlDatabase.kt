/*
 * Database interface exposing AccountDao queries, whose companion gives the schema and builds
 * instances from a shk driver.
 */
package app.core

import app.core.dxh
import app.core.shk

internal interface SqlDatabase : ScopeProvider2 {
    fun queries(): AccountDao

    companion object {
        val schema: SchemaCallback<dxh.d<Unit>>
            get() = schemaSpec(SqlDatabase::class)

        fun newDatabase(driver: shk): SqlDatabase = createDatabase(SqlDatabase::class, driver)
    }
}
