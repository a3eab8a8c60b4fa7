/*
 * Upgrades login_history and register_user data to version 44 through a DataMigration whose
 * migrate call goes straight to reconcileSchema. reconcileSchema does nothing when login_history
 * is absent. If any of the three v44 columns is missing, it throws IllegalStateException before
 * any UPDATE runs. Otherwise it backfills the login method and activity time columns. It resets
 * register_user only when the source version is below 44.
 */
package app.core

object LoginHistoryMigrations {
    private val loginHistoryColumns: List<String> =
        listOf<String>("last_login_method", "fallback_login_method", "last_active_time")

    val migration: DataMigration
        get() = migration44

    private val migration44: DataMigration = object : DataMigration {
        override val version: Int = 44

        override fun migrate(driver: SqlDriver, sourceUserVersion: Int) {
            reconcileSchema(driver, sourceUserVersion)
        }
    }

    fun migrateLoginHistoryData(driver: SqlDriver) {
        // Only rows where both method columns are null are filled: account_type 1 gives 'mobile',
        // 2 gives 'email', and any other value gives ''.
        driver.execSql("UPDATE login_history\nSET last_login_method = CASE account_type WHEN 1 THEN 'mobile' WHEN 2 THEN 'email' ELSE '' END,\n    fallback_login_method = CASE account_type WHEN 1 THEN 'mobile' WHEN 2 THEN 'email' ELSE '' END\nWHERE last_login_method IS NULL AND fallback_login_method IS NULL")
        // A positive last_login_time is copied; zero or negative values such as -5 become 0.
        driver.execSql("UPDATE login_history\nSET last_active_time = CASE WHEN last_login_time > 0 THEN last_login_time ELSE 0 END\nWHERE last_active_time IS NULL")
        // Catches rows where only one of the two method columns was null, so neither stays null
        // afterward.
        driver.execSql("UPDATE login_history\nSET last_login_method = COALESCE(last_login_method, ''),\n    fallback_login_method = COALESCE(fallback_login_method, '')\nWHERE last_login_method IS NULL OR fallback_login_method IS NULL")
    }

    fun migrateRegisterUser(driver: SqlDriver) {
        // In SQLite, IS NOT 0 also matches NULL, so null statuses become 0 as well.
        driver.execSql("UPDATE register_user SET password_status = 0 WHERE password_status IS NOT 0")
    }

    // The v44 columns must already exist before the data is converted.
    fun reconcileSchema(driver: SqlDriver, sourceUserVersion: Int) {
        if (!driver.hasTable("login_history")) {
            return
        }
        for (s in loginHistoryColumns) {
            if (!driver.columnExists("login_history", s)) {
                throw IllegalStateException("login_history 缺少 v44 新增列，schema reconcile 必须先于数据转换")
            }
        }
        migrateLoginHistoryData(driver)
        if (sourceUserVersion < 44 && driver.hasTable("register_user")) {
            migrateRegisterUser(driver)
        }
    }
}
