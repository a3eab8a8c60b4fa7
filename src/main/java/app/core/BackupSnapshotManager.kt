/*
 * Backs up the database behind an SqlDriver. First the probe runs and the live driver is verified.
 * Then the recovery manager writes a candidate, which the snapshotter opens, configures and
 * verifies. backupOrKeepPrevious catches any failure, logs it unless it is a
 * BootstrapDatabaseException, and logs that the previous snapshot is kept.
 */
package app.core

import app.cash.sqldelight.db.SqlDriver

class BackupSnapshotManager(private val config: SdkConfig) {
    private val backupStore = SqliteRecoveryManager(config)
    private val snapshotter = DatabaseSnapshotter(SqlCipherDatabaseOpener(config.platform))

    fun backupOrKeepPrevious(path: String, driver: SqlDriver, probe: () -> Unit) {
        runCatching {
            backup(path, driver, probe)
        }.onFailure { error ->
            if (error !is BootstrapDatabaseException) {
                config.logger().error(path, null, error)
            }
            config.logger().info(path, "备份未更新，保留上一份快照")
        }
    }

    fun backup(path: String, driver: SqlDriver, probe: () -> Unit) {
        // Both checks come before createBackup, so a failing probe or live driver stops the backup
        // before any candidate is written.
        probe()
        DriverSetup.verify(driver)
        backupStore.createBackup(path) { candidate ->
            snapshotter.snapshot(candidate) { snapshotDriver ->
                DriverSetup.configure(snapshotDriver)
                DriverSetup.verify(snapshotDriver)
            }
        }
    }
}
