package app.core

import app.cash.sqldelight.db.SqlDriver

/** Settings every SDK database connection gets, and the check that its file is sound. */
internal object DriverSetup {
    fun configure(driver: SqlDriver) {
        driver.execute(null, "PRAGMA foreign_keys = ON", 0, null)
    }

    fun verify(driver: SqlDriver) {
        check(SqliteSchemaValidator.runQuickCheck(driver)) { "数据库完整性检查未通过" }
    }
}
