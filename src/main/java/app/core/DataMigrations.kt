package app.core

import app.cash.sqldelight.db.SqlDriver

/** The bootstrap's version upgrades by name, each done by the Migrations step on the files it touches. */
object DataMigrations {
    /** A finished download whose audio is no longer in the resource database; with no url it is removed with its file. */
    class StaleDownload(val id: String, val url: String, val path: String)

    fun collectMediaResourceIds(resource: SqlDriver): Set<Long> = Migrations.getNonDefaultAudioSeriesIds(resource)
    fun removeMediaDownloads(download: SqlDriver, ids: Set<Long>) = Migrations.cleanDownloadRecords(download, ids)
    fun applyUpgrade4(userRecords: SqlDriver) = Migrations.fixHistorySearchFlag(userRecords)
    fun applyUpgrade7Schema(userRecords: SqlDriver) =
        userRecords.executeSql("CREATE TABLE IF NOT EXISTS cloud_sync_position (data_type TEXT NOT NULL PRIMARY KEY, last_sync_id INTEGER)")
    fun applyUpgrade7Data(userRecords: SqlDriver) = Migrations.resetNoteSyncPosition(userRecords)
    fun applyUpgrade11(userRecords: SqlDriver) = Migrations.finishNonCompletedStartedPlans(userRecords)
    fun applyUpgrade121(userRecords: SqlDriver) = Migrations.finishCompletedStartedPlans(userRecords)
    fun applyUpgrade22(download: SqlDriver) = Migrations.addDownloadIndexes(download)
    fun applyUpgrade24(groupPlan: SqlDriver) = Migrations.resetStartedPlanUpdateSequence(groupPlan)
    fun applyUpgrade39(groupPlan: SqlDriver) = Migrations.migrateStartedPlanSequences(groupPlan)
    fun migrateGroupPlans(groupPlan: SqlDriver) = Migrations.cleanOverdueStartedPlans(groupPlan)
    fun cleanKeys(userRecords: SqlDriver) = Migrations.clearBookEncryption(userRecords)
    fun cleanUserRecords(userRecords: SqlDriver) = Migrations.cleanSyncRecords(userRecords)
    fun migratePlans(userRecords: SqlDriver, plan: SqlDriver) = Migrations.updatePicUrls(userRecords, plan)
    fun migrateDownloads(source: SqlDriver, destination: SqlDriver, userId: String) = Migrations.migrateDownloadItems(source, destination, userId)
    fun migrateResourceDownloads(download: SqlDriver, resource: SqlDriver) = Migrations.fixDownloadItemNames(download, resource)
    fun migrateUserRecords(source: SqlDriver, destination: SqlDriver) = Migrations.copyUserTables(source, destination)
    fun migrateUserResources(download: SqlDriver, userResource: SqlDriver) = Migrations.migrateDownloadResourceInfo(download, userResource)
    fun restoreBibleDownloads(download: SqlDriver, userResource: SqlDriver, ids: List<String>) = Migrations.restoreResourceDownloads(download, userResource, ids)
    fun deleteDownload(download: SqlDriver, fileId: String) = Migrations.deleteDownload(download, fileId)

    fun collectStaleDownloads(download: SqlDriver, resource: SqlDriver): List<StaleDownload> {
        if (!download.tableExists("download") || !resource.tableExists("audio")) return emptyList()
        val audioIds = resource.selectRows("SELECT audio_id FROM audio", 1).orEmpty().mapNotNull { it[0] as String? }.toSet()
        return download.selectRows("SELECT file_id, file_path, audio_id FROM download WHERE status = ? AND audio_id > 0", 3, 3L).orEmpty()
            .filter { (it[2] as String?) !in audioIds }
            .map { StaleDownload(it[0] as String? ?: "", "", it[1] as String? ?: "") }
    }
}
