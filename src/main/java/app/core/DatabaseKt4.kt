/*
 * Extensions on the AppDatabase class reference that supply the PictureDatabase2 schema and build
 * a PictureDatabase2 on a given SQLDelight driver.
 */
package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import kotlin.reflect.KClass

internal val KClass<AppDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
    get() = PictureDatabase2.PictureSchema

internal fun KClass<AppDatabase>.createDatabase(driver: SqlDriver): AppDatabase =
    PictureDatabase2(driver)
