package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlSchema

/** One local SQLite file of the app: its file name and the schema its queries read and write. */
class LocalDatabase(
    val fileName: String,
    val schema: SqlSchema<QueryResult.Value<Unit>>,
) {
    companion object {
        /** The databases that [DatabaseInitializer] creates or opens at start. */
        val all: List<LocalDatabase> by lazy { LocalSchemas.databases }
    }
}
