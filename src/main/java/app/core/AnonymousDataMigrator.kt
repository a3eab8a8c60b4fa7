/*
 * Copies an anonymous identity's user records and, separately, its play history into the stores
 * that dbCache treats as default, one page at a time. Both public migrations first require a
 * logged-in config, then stream each table through migratePages. After copying, they close the
 * anonymous database, delete its main, -shm and -wal files, and call prepareIdentityDatabases to
 * rebuild an empty template. A false result from that call raises an exception.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AnonymousDataCountEntity

/**
 * 匿名用户数据迁移器。
 *
 * 逐页迁移匿名笔记、高亮、计划、开始记录和播放历史到登录身份。
 */
class AnonymousDataMigrator(
    private val sdkConfig: SdkConfig,
    private val dbCache: DBCache,
    private val prepareIdentityDatabases: (String) -> Boolean,
) : AnonymousDataMigration {
    /**
     * 统计匿名 UserRecords 中的数据；不访问、不创建 UserHistory。
     */
    override fun count(): AnonymousDataCountEntity = AnonymousDataCountEntity(
            note = getAnonymousDao().countPendingChanges(),
            highlight = getAnonymousDao().countItems(),
            startedPlan = getAnonymousDao().countByStatus(
                1,
            ),
            customPlan = getAnonymousDao().countPlans(),
            completedPlan = getAnonymousDao().countByStatus(
                4,
            ),
        )

    /**
     * 把匿名 UserRecords 逐页迁移到当前登录 UserRecords。
     *
     * 不读取或重写 UserHistory；迁移完成后删除匿名 UserRecords 数据库文件并重建空模板。
     */
    override fun migrate() {
        val config = sdkConfig
        // Throws before any read, so nothing is copied or deleted for a non-logged-in config.
        check(config.isLoggedIn()) { "匿名数据只能迁入登录身份" }
        // Each migratePages call drains one table completely before the next table starts.
        migratePages(getAnonymousDao()::loadNoteRecords, getDefaultDao()::saveNoteSyncRecords)
        migratePages(getAnonymousDao()::loadHighlights, getDefaultDao()::updateHighlightRecords)
        migratePages({ offset ->
            getAnonymousDao()
                .loadPlanItems(offset)
                .map { item ->
                    item.copy(
                        status =
                            item.status,
                        picUrl = item.picUrl,
                    )
                }
        }, getDefaultDao()::savePlanItems)
        migratePages(getAnonymousDao()::loadStartedPlanRecords, getDefaultDao()::saveStartedPlanRecords)
        migratePages(
            getAnonymousDao()::loadDayRecordsPaged,
            getDefaultDao()::saveDayRecords,
        )
        // Cloud sync rows use their own loop because some rows are filtered out before writing.
        migrateCloudSyncRecords()
        val path = DatabasePaths.userDatabasePath(sdkConfig, "Anonymous")
        // The cached store is closed before its files are removed.
        dbCache.closeUserStore(path)
        // The SQLite shared-memory and write-ahead-log companions are deleted with the main file.
        val files = listOf(path, "$path-shm", "$path-wal")
        val fileCleaner = sdkConfig.fileStorage()
        for (file in files) {
            fileCleaner.delete(file)
        }
        // If this fails, the data has already been copied and the files deleted, yet the call
        // still throws.
        check(prepareIdentityDatabases("Anonymous")) { "匿名 UserRecords 空模板重装失败" }
    }

    /**
     * 逐页迁移匿名 cloud_sync 记录，跳过收藏文章类型的记录。
     */
    fun migrateCloudSyncRecords() {
        var syncOffset = 0
        // The return below exits the whole function, because repeat is inline.
        repeat(20001) {
            val records = getAnonymousDao().loadCloudRecords(
                syncOffset,
            )
            if (records.isEmpty()) return
            getDefaultDao().saveCloudRecords(
                records.filter { record ->
                    record.dataType !=
                        "favouritearticle"
                },
            )
            // The offset advances by the unfiltered page size, so skipped rows still count: a page
            // of 50 rows with 3 favouritearticle rows writes 47 rows and moves the offset from 0
            // to 50.
            syncOffset += records.size
        }
        // This is reached only if all 20001 pages had rows; one more read decides whether to
        // throw.
        check(getAnonymousDao().loadCloudRecords(syncOffset).isEmpty()) { "匿名 cloud_sync 超过迁移循环上限" }
    }

    /**
     * 从偏移 0 开始逐页读取并写入，读到空页即结束；达到循环上限后仍有数据则报错。
     */
    fun <T> migratePages(
        read: (Int) -> List<T>,
        write: (List<T>) -> Unit,
    ) {
        // The offset counts rows, not pages: pages of 100, 100 and 40 give offsets 0, 100, 200 and
        // 240, and the empty read at 240 ends the loop.
        var offset = 0
        repeat(20001) {
            val rows = read(offset)
            if (rows.isEmpty()) {
                return
            }
            write(rows)
            offset += rows.size
        }
        // One extra read after the cap distinguishes an exact fit from leftover data.
        check(read(offset).isEmpty()) { "匿名数据超过迁移循环上限" }
    }

    /**
     * The anonymous store is looked up again by key on every call.
     */
    internal fun getAnonymousDao(): UserRecordsRepository = dbCache.getUserStoreFor("Anonymous")

    internal fun getDefaultDao(): UserRecordsRepository = dbCache.getDefaultUserStore()

    /**
     * 只把匿名播放历史一页页写入当前登录身份。
     *
     * 完成后删除匿名 UserHistory 数据库文件并重建空模板。
     */
    fun migratePlayHistory() {
        check(sdkConfig.isLoggedIn()) { "匿名播放历史只能迁入登录身份" }
        val source = dbCache.getJournalStore("Anonymous")
        val target = dbCache.getDefaultPlayHistoryStore()
        // Only play history is moved here; user records are left untouched.
        migratePages(source::getHistoryPage, target::importRecords)
        val path = buildHistoryDbPath(sdkConfig, "Anonymous")
        dbCache.closeJournalStore(path)
        val files = listOf(path, "$path-shm", "$path-wal")
        val fileCleaner = sdkConfig.fileStorage()
        for (file in files) {
            fileCleaner.delete(file)
        }
        // The same key rebuilds the template that migrate also rebuilds.
        check(prepareIdentityDatabases("Anonymous")) { "匿名 UserHistory 空模板重装失败" }
    }
}
