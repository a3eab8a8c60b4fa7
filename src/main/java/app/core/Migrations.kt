/*
 * Moves and repairs app data across several SQLite databases reached through SqlDriver handles,
 * one step per method. Nearly every step first checks that the tables it touches exist and returns
 * without effect when they don't, so steps can run against databases in any state. Most reads go
 * through selectRows, whose row values the code casts to String? and parses itself. Multi-row
 * writes run inside the writing driver's transaction. Several steps read from one driver and write
 * to another, so the source query is not covered by that transaction. finishCompletedStartedPlans
 * and finishNonCompletedStartedPlans share finishStartedPlanInstances, and copyUserTables drives
 * copyTable and copyPlanTable in a fixed table order.
 */
package app.core

import app.cash.sqldelight.db.SqlDriver

/**
 * Holds no state: every method works only on the drivers and values passed to it.
 */
object Migrations {
    /**
     * Copies rows from the source download_items table into the destination download table and
     * stamps each with userId. Columns the source lacks get fixed values: empty names, 0 ids, 0
     * video_id and 0 priority. resource_type_id passes through normalizeResourceType, so
     * "epubCommentary" lands as "ebook". INSERT OR REPLACE overwrites a conflicting row instead of
     * failing.
     */
    fun migrateDownloadItems(
        source: SqlDriver,
        destination: SqlDriver,
        userId: String,
    ) {
        if (!source.tableExists("download_items") || !destination.tableExists("download")) {
            return
        }
        // At most 5050 rows are read, in rowid order. The values are bound by position below, so
        // row[0]..row[13] follow this SELECT list.
        val rows =
            source
                .selectRows(
                    "SELECT file_id, status, resource_type_id, resource_id, category_id, album_id, " +
                        "book_usfm, audio_id, chapter_usfm, file_path, md5, file_size, downloaded_size, last_update_time " +
                        "FROM download_items ORDER BY rowid LIMIT 5050",
                    columnCount = 14,
                ).orEmpty()
        // The source is read completely before this transaction opens, so the transaction covers
        // only the destination writes.
        destination.transaction {
            rows.forEach { row ->
                destination.executeSql(
                    "INSERT OR REPLACE INTO download(" +
                        "file_id,user_id,status,item_name,resource_type_id,resource_id,category_id,category_name,collection_id," +
                        "collection_name,series_id,series_name,album_id,album_name,book_usfm,audio_id,chapter_usfm,video_id," +
                        "file_path,md5,file_size,downloaded_size,last_update_time,priority) " +
                        "VALUES(?,? ,?, '',?,?,?, '',0,'',0,'',?, '',?,?,?,0,?,?,?,?,?,0)",
                    row[0],
                    userId,
                    row[1],
                    normalizeResourceType(row[2] as String?),
                    row[3],
                    row[4],
                    row[5],
                    row[6],
                    row[7],
                    row[8],
                    row[9],
                    row[10],
                    row[11],
                    row[12],
                    row[13],
                )
            }
        }
    }

    /**
     * One download file found by findProtectedAudioFiles. Null database values arrive here as
     * empty strings.
     */
    data class ProtectedAudioFile(
        val fileId: String,
        val filePath: String,
        val md5: String,
    )

    /**
     * Maps "epubCommentary" to "ebook", turns null into "" and returns any other value unchanged,
     * e.g. "audio" stays "audio". Both download migrations use it, so the stored type ids agree.
     */
    fun normalizeResourceType(value: String?): String =
        when (value) {
            "epubCommentary" -> "ebook"
            else -> value.orEmpty()
        }

    /**
     * Returns the distinct series ids from audio_series whose category is any audio_category id
     * other than 1, or an empty set when either table is missing. Nulls and values that don't
     * parse as Long are dropped, so a series_id of "abc" is skipped rather than failing.
     */
    fun getNonDefaultAudioSeriesIds(resource: SqlDriver): Set<Long> {
        if (!resource.tablesExist("audio_series", "audio_category")) {
            return emptySet()
        }
        return resource
            .selectRows(
                "SELECT DISTINCT series_id FROM audio_series " +
                    "WHERE category_id IN (SELECT category_id FROM audio_category WHERE category_id != 1)",
                columnCount = 1,
            ).orEmpty()
            .mapNotNull { it[0] as String? }
            .mapNotNull { it.toLongOrNull() }
            .toSet()
    }

    /**
     * Deletes download records by type in download and, when it exists, download_auto. All the
     * deletes run in one transaction.
     */
    fun cleanDownloadRecords(
        download: SqlDriver,
        devotionalSeriesIds: Set<Long>,
    ) {
        if (!download.tableExists("download")) {
            return
        }
        download.transaction {
            // All video downloads are removed, and so is audio whose stored series id is one of
            // devotionalSeriesIds, compared as text.
            val seriesArgs = devotionalSeriesIds.map { it.toString() }
            // One "?" per id: the ids {5, 7} give "IN (?,?)", bound to "audio", "5", "7".
            val seriesPlaceholders = seriesArgs.joinToString(",") { "?" }
            download.executeSql("DELETE FROM download WHERE resource_type_id = ?", "video")
            download.executeSql(
                "DELETE FROM download WHERE resource_type_id = ? AND category_id IN ($seriesPlaceholders)",
                "audio",
                *seriesArgs.toTypedArray(),
            )
            // download_auto is optional; without it only the download table is cleaned.
            if (download.tableExists("download_auto")) {
                download.executeSql("DELETE FROM download_auto WHERE resource_type_id = ?", "video")
                download.executeSql(
                    "DELETE FROM download_auto WHERE resource_type_id = ? AND category_id IN ($seriesPlaceholders)",
                    "audio",
                    *seriesArgs.toTypedArray(),
                )
            }
        }
    }

    /**
     * Lists completed downloads (status 3) whose album is marked download_valid = 2 in the
     * resource database, each with an md5. Returns an empty list when any needed table is missing
     * or no album carries that mark.
     */
    fun findProtectedAudioFiles(
        download: SqlDriver,
        resource: SqlDriver,
    ): List<ProtectedAudioFile> {
        if (!download.tableExists("download") ||
            !resource.tablesExist("audio_album", "audio")
        ) {
            return emptyList()
        }

        // Holds album ids parsed to Long, in a HashSet for the per-row membership test below.
        val rows =
            resource
                .selectRows("SELECT album_id FROM audio_album WHERE download_valid = 2", columnCount = 1)
                .orEmpty()
                .mapNotNull { it[0] as String? }
                .mapNotNull { it.toLongOrNull() }
                .toHashSet()
        if (rows.isEmpty()) {
            return emptyList()
        }

        // Maps audio_id to md5 and is used only when a download row has no md5 of its own. A
        // non-numeric audio_id becomes a null key, and a later duplicate id overwrites an earlier
        // one.
        val resourceFiles =
            resource
                .selectRows("SELECT audio_id, md5 FROM audio", columnCount = 2)
                .orEmpty()
                .associate { row ->
                    (row[0] as String?)?.toLongOrNull() to (row[1] as String? ?: "")
                }

        return download
            .selectRows(
                "SELECT file_id, file_path, md5, audio_id, album_id FROM download WHERE status = 3",
                columnCount = 5,
            ).orEmpty()
            .mapNotNull rowLoop@{ row ->
                val albumId = (row[4] as String?)?.toLongOrNull()
                // A null or non-numeric album_id is never in the set, so such rows are skipped.
                if (albumId !in rows) return@rowLoop null
                // The download's own md5 wins. When it is null or empty, the resource md5 for the
                // row's audio_id is used, and "" when that is missing too. Example: a download md5
                // of "" with audio_id "12" takes resourceFiles[12].
                val md5 =
                    (row[2] as String?).orEmpty().ifEmpty {
                        resourceFiles[(row[3] as String?)?.toLongOrNull()].orEmpty()
                    }
                ProtectedAudioFile(
                    fileId = row[0] as String? ?: "",
                    filePath = row[1] as String? ?: "",
                    md5 = md5,
                )
            }
    }

    /**
     * Sets NULL video_id to 0, the value that migrateDownloadItems and restoreResourceDownloads
     * write, then adds two indexes. IF NOT EXISTS lets this run again without error.
     */
    fun addDownloadIndexes(driver: SqlDriver) {
        if (!driver.tableExists("download")) {
            return
        }
        // Runs with no statement identifier and no bound parameters.
        driver.execute(null, "UPDATE download SET video_id = 0 WHERE video_id IS NULL", 0).value
        driver.execute(
            null,
            "CREATE INDEX IF NOT EXISTS idx_download_resource_id_user_id ON download(resource_id, user_id)",
            0,
        ).value
        driver.execute(
            null,
            "CREATE INDEX IF NOT EXISTS idx_download_status_user_id ON download(status, user_id)",
            0,
        ).value
    }

    /**
     * Zeroes update_sequence on every started_plan row; does nothing without the table.
     */
    fun resetStartedPlanUpdateSequence(driver: SqlDriver) {
        if (driver.tableExists("started_plan")) {
            driver.execute(null, "UPDATE started_plan SET update_sequence = 0", 0).value
        }
    }

    /**
     * Clears detail_rule and zeroes update_sequence for all plans, and zeroes update_sequence on
     * plan details when that table exists, all in one transaction.
     */
    fun migrateStartedPlanSequences(driver: SqlDriver) {
        if (!driver.tableExists("started_plan")) {
            return
        }
        driver.transaction {
            driver.execute(null, "UPDATE started_plan SET detail_rule = '', update_sequence = 0", 0).value
            if (driver.tableExists("started_plan_detail")) {
                driver.execute(null, "UPDATE started_plan_detail SET update_sequence = 0", 0).value
            }
        }
    }

    /**
     * Fills download rows of the types 'epubCommentary', 'ebook', 'bible', 'originLanguage' and
     * 'font' with name, category and series data from the user resource database, and normalizes
     * their type. Rows whose resource_id has no resource record stay unchanged.
     */
    fun migrateDownloadResourceInfo(
        download: SqlDriver,
        userResource: SqlDriver,
    ) {
        if (!download.tableExists("download") || !userResource.tableExists("resource")) {
            return
        }

        // Maps resource_id to its joined row. The LEFT JOINs plus COALESCE give "" names and
        // series id 0 when the category or series is missing. A duplicate resource_id keeps the
        // last row read.
        val resourceRows =
            userResource
                .selectRows(
                    "SELECT r.resource_id, r.resource_name, r.category_id, " +
                        "COALESCE(c.category_name, ''), COALESCE(r.series_id, 0), COALESCE(s.series_name, '') " +
                        "FROM resource r " +
                        "LEFT JOIN resource_category c ON c.category_id = r.category_id " +
                        "LEFT JOIN resource_series s ON s.series_id = r.series_id",
                    columnCount = 6,
                ).orEmpty()
                .associateBy { it[0] as String? ?: "" }

        val rows =
            download
                .selectRows(
                    "SELECT file_id, resource_id, resource_type_id FROM download " +
                        "WHERE resource_type_id IN ('epubCommentary','ebook','bible','originLanguage','font')",
                    columnCount = 3,
                ).orEmpty()

        download.transaction {
            rows.forEach { row ->
                val resourceId = row[1] as String? ?: ""
                // With no matching resource the row is skipped and left as it was.
                val info = resourceRows[resourceId] ?: return@forEach
                // The info columns are 1 name, 2 category id, 3 category name, 4 series id and 5
                // series name. The update is keyed by file_id.
                download.executeSql(
                    "UPDATE download SET resource_type_id = ?, item_name = ?, category_id = ?, " +
                        "category_name = ?, series_id = ?, series_name = ? WHERE file_id = ?",
                    normalizeResourceType(row[2] as String?),
                    info[1],
                    info[2],
                    info[3],
                    info[4],
                    info[5],
                    row[0],
                )
            }
        }
    }

    /**
     * Rewrites names and category data on audio downloads from the resource database and blanks
     * category_id on plan downloads; rows of other types are not touched. All download rows are
     * read first, then updated in one download transaction while the lookups query the separate
     * resource driver.
     */
    fun fixDownloadItemNames(
        download: SqlDriver,
        resource: SqlDriver,
    ) {
        if (!download.tableExists("download")) {
            return
        }
        val rows =
            download
                .selectRows(
                    "SELECT file_id, resource_type_id, category_id, album_id, audio_id FROM download",
                    columnCount = 5,
                ).orEmpty()
        download.transaction {
            rows.forEach { row ->
                when (row[1] as String?) {
                    "audio" -> {
                        // Checked for each row; when any audio table is missing, audio rows are
                        // left unchanged.
                        if (resource.tablesExist("audio_series", "audio_category", "audio_album", "audio")) {
                            // The stored category_id column holds the audio series id.
                            val seriesId = (row[2] as String?)?.toLongOrNull() ?: 0L
                            // The series row supplies the audio category id and the series name.
                            // Example: a stored category_id "8" finds series 8, whose category_id
                            // "3" then selects the name of category 3. No match gives an empty
                            // list, so categoryId falls to 0.
                            val seriesRow =
                                resource
                                    .selectRows(
                                        "SELECT category_id, series_name FROM audio_series WHERE series_id = ? LIMIT 1",
                                        columnCount = 2,
                                        seriesId,
                                    ).firstOrNull() ?: emptyList()
                            // A missing or non-numeric category id becomes 0 and is looked up as
                            // such.
                            val categoryId = (seriesRow.getOrNull(0) as String?)?.toLongOrNull() ?: 0L
                            val categoryName =
                                resource
                                    .selectRows(
                                        "SELECT category_name FROM audio_category WHERE category_id = ? LIMIT 1",
                                        columnCount = 1,
                                        categoryId,
                                    ).firstOrNull()
                                    ?.getOrNull(0) as String?
                            val albumId = (row[3] as String?)?.toLongOrNull() ?: 0L
                            val albumName =
                                resource
                                    .selectRows(
                                        "SELECT album_name FROM audio_album WHERE album_id = ? LIMIT 1",
                                        columnCount = 1,
                                        albumId,
                                    ).firstOrNull()
                                    ?.getOrNull(0) as String?
                            val audioId = (row[4] as String?)?.toLongOrNull() ?: 0L
                            val audioName =
                                resource
                                    .selectRows(
                                        "SELECT audio_name FROM audio WHERE audio_id = ? LIMIT 1",
                                        columnCount = 1,
                                        audioId,
                                    ).firstOrNull()
                                    ?.getOrNull(0) as String?
                            download.executeSql(
                                "UPDATE download SET item_name = ?, category_id = ?, category_name = ?, " +
                                    "series_id = ?, series_name = ?, album_name = ? WHERE file_id = ?",
                                audioName.orEmpty(),
                                categoryId,
                                categoryName.orEmpty(),
                                seriesId,
                                seriesRow.getOrNull(1),
                                albumName.orEmpty(),
                                row[0],
                            )
                        }
                    }
                    "plan" -> {
                        // Plan downloads get an empty category_id.
                        download.executeSql("UPDATE download SET category_id = '' WHERE file_id = ?", row[0])
                    }
                }
            }
        }
    }

    /**
     * Compacts the sync log for each data type. It records the highest sync_id as the sync
     * position, then for each remote_id keeps only its newest log entry and deletes the local rows
     * named by the older entries. Needs both cloud_sync and cloud_sync_position, and everything
     * runs in one transaction.
     */
    fun cleanSyncRecords(driver: SqlDriver) {
        if (!driver.tablesExist("cloud_sync", "cloud_sync_position")) {
            return
        }
        // Each sync data_type maps to the local tables and key columns whose values are matched
        // against cloud_sync.data_id; startedplan covers two tables.
        val dataToCheck =
            mapOf(
                "note" to listOf("note" to "id"),
                "highlight" to listOf("highlight" to "id"),
                "plan" to listOf("plan" to "plan_id"),
                "startedplan" to
                    listOf(
                        "started_plan" to "instance_id",
                        "started_plan_detail" to "instance_id",
                    ),
            )

        driver.transaction {
            // The position is the largest sync_id of this type, or 0 when it has none. INSERT OR
            // REPLACE overwrites a conflicting position row.
            dataToCheck.forEach { (dataType, checks) ->
                val maxSyncId =
                    driver
                        .selectLong("SELECT COALESCE(MAX(sync_id), 0) FROM cloud_sync WHERE data_type = ?", dataType)
                        ?: 0L
                driver.executeSql(
                    "INSERT OR REPLACE INTO cloud_sync_position(data_type, last_sync_id) VALUES(?, ?)",
                    dataType,
                    maxSyncId,
                )

                // Gives the newest positive sync_id for each remote_id. Example: entries for
                // remote "r1" with sync_id 4 and 9 give (r1, 9). The local rows keyed by the
                // data_id of entry 4 are deleted, then entry 4 itself, leaving entry 9.
                driver
                    .selectRows(
                        "SELECT remote_id, MAX(sync_id) FROM cloud_sync " +
                            "WHERE data_type = ? AND sync_id > 0 GROUP BY remote_id",
                        columnCount = 2,
                        dataType,
                    ).orEmpty()
                    .forEach { row ->
                        val remoteId = row[0] as String? ?: ""
                        val remoteSyncId = (row[1] as String?)?.toLongOrNull() ?: 0L
                        // Tables or key columns missing from this database are skipped. The
                        // identifiers go through escapeSqliteIdentifier because they are spliced
                        // into the SQL text.
                        checks
                            .filter { (table, field) ->
                                driver.tableExists(table) && driver.columnExists(table, field)
                            }.forEach { (table, field) ->
                                driver.executeSql(
                                    "DELETE FROM ${table.escapeSqliteIdentifier()} " +
                                        "WHERE ${field.escapeSqliteIdentifier()} IN (" +
                                        "SELECT data_id FROM cloud_sync WHERE remote_id = ? AND sync_id < ?)",
                                    remoteId,
                                    remoteSyncId,
                                )
                            }
                        // Runs after the local deletes because those deletes find their ids
                        // through these same cloud_sync rows. The match is on remote_id alone, so
                        // every entry of that remote with a lower sync_id is removed, including
                        // entries with sync_id 0 or below.
                        driver.executeSql("DELETE FROM cloud_sync WHERE remote_id = ? AND sync_id < ?", remoteId, remoteSyncId)
                    }
            }
        }
    }

    /**
     * For each id, writes one download row with status 3, owned by "Anonymous". Name, type,
     * category and series come from resource, and the file comes from resource_file_map. Ids
     * without a resource or a fitting file are skipped.
     */
    fun restoreResourceDownloads(
        download: SqlDriver,
        userResource: SqlDriver,
        resourceIds: List<String>,
    ) {
        if (!download.tableExists("download") || !userResource.tablesExist("resource", "resource_file_map")) {
            return
        }

        resourceIds.forEach { resourceId ->
            val resourceRow =
                userResource
                    .selectRows(
                        "SELECT r.resource_name, r.resource_type_id, r.category_id, " +
                            "COALESCE(r.public, 0), COALESCE(c.category_name, ''), " +
                            "COALESCE(r.series_id, 0), COALESCE(s.series_name, ''), " +
                            "COALESCE(r.data_file_name, '') " +
                            "FROM resource r " +
                            "LEFT JOIN resource_category c ON c.category_id = r.category_id " +
                            "LEFT JOIN resource_series s ON s.series_id = r.series_id " +
                            "WHERE r.resource_id = ? LIMIT 1",
                        columnCount = 8,
                        resourceId,
                    ).firstOrNull()
                    ?: return@forEach
            // The resourceRow columns are 0 name, 1 type, 2 category id, 3 public value, 4
            // category name, 5 series id, 6 series name and 7 data file name.
            val categoryId = resourceRow[2] as String? ?: ""
            // Picks the highest file_format_version that is not above the version
            // ResourceFileNames.currentFormatVersion gives for this category. Example: versions 1,
            // 2 and 3 with a limit of 2 select version 2. The limit is spliced into the SQL as
            // text.
            val fileRow =
                userResource
                    .selectRows(
                        "SELECT file_id, COALESCE(md5, ''), COALESCE(download_file_size, 0), " +
                            "COALESCE(actual_file_size, 0) FROM resource_file_map " +
                            "WHERE resource_id = ? AND file_format_version <= " +
                            "${ResourceFileNames.currentFormatVersion(categoryId)} " +
                            "ORDER BY file_format_version DESC LIMIT 1",
                        columnCount = 4,
                        resourceId,
                    ).firstOrNull()
                    ?: return@forEach
            val resourceTypeId = resourceRow[1] as String? ?: ""
            // A missing or non-numeric public value counts as 0.
            val publicType = (resourceRow[3] as String?)?.toIntOrNull() ?: 0
            val localFileName =
                ResourceFileNames.createFileName(
                    resourceTypeId,
                    categoryId,
                    publicType,
                    "Anonymous",
                )
            val fileId = fileRow[0] as String? ?: ""
            val filePath = ResourceFileNames.createFilePath(resourceTypeId, localFileName, resourceId, fileId)
            // fileRow[3], the actual size, goes to file_size, and fileRow[2], the download size,
            // goes to downloaded_size. last_update_time is the current Unix time in seconds, taken
            // from SQLite.
            download.executeSql(
                "INSERT OR REPLACE INTO download(" +
                    "file_id,user_id,status,item_name,resource_type_id,resource_id,category_id,category_name," +
                    "collection_id,collection_name,series_id,series_name,album_id,album_name,book_usfm,audio_id," +
                    "chapter_usfm,video_id,file_path,md5,file_size,downloaded_size,last_update_time,priority) " +
                    "VALUES(?,?,?, ?,?,?,?, ?,0,'',?, ?,0,'','',0,'',0,?,?,?,? ,strftime('%s','now'),0)",
                fileRow[0],
                "Anonymous",
                3L,
                resourceRow[0],
                resourceTypeId,
                resourceId,
                categoryId,
                resourceRow[4],
                resourceRow[5],
                resourceRow[6],
                filePath,
                fileRow[1],
                fileRow[3],
                fileRow[2],
            )
        }
    }

    /**
     * Removes the download row with this file_id; does nothing without the table.
     */
    fun deleteDownload(
        download: SqlDriver,
        fileId: String,
    ) {
        if (!download.tableExists("download")) {
            return
        }
        download.executeSql("DELETE FROM download WHERE file_id = ?", fileId)
    }

    /**
     * Finishes plans with status 1 that have no unfinished detail, where a NULL finished_date
     * counts as 0 and so as unfinished. A plan with no detail rows also qualifies, because NOT
     * EXISTS is then true.
     */
    fun finishCompletedStartedPlans(driver: SqlDriver) {
        if (!driver.tablesExist("started_plan", "started_plan_detail")) {
            return
        }
        val instanceIds =
            driver
                .selectRows(
                    "SELECT instance_id FROM started_plan WHERE status = ? " +
                        "AND NOT EXISTS (SELECT 1 FROM started_plan_detail d " +
                        "WHERE d.instance_id = started_plan.instance_id AND COALESCE(d.finished_date, 0) = 0)",
                    columnCount = 1,
                    1L,
                ).orEmpty()
                .mapNotNull { it[0] as String? }
        finishStartedPlanInstances(driver, instanceIds)
    }

    /**
     * Finishes every plan whose status is not 1. Rows with a NULL status are not selected, since
     * NULL != 1 is not true in SQL.
     */
    fun finishNonCompletedStartedPlans(driver: SqlDriver) {
        if (!driver.tableExists("started_plan")) {
            return
        }
        val instanceIds =
            driver
                .selectRows(
                    "SELECT instance_id FROM started_plan WHERE status != ?",
                    columnCount = 1,
                    1L,
                ).orEmpty()
                .mapNotNull { it[0] as String? }
        finishStartedPlanInstances(driver, instanceIds)
    }

    /**
     * Empties book_encryption when the table exists.
     */
    fun clearBookEncryption(driver: SqlDriver) {
        if (!driver.tableExists("book_encryption")) {
            return
        }
        driver.execute(null, "DELETE FROM book_encryption", 0).value
    }

    /**
     * Copies non-empty pic_url values from the plan database onto started_plan rows with the same
     * plan_id in userRecords. A plan with no started row changes nothing, and if a plan_id
     * repeats, the last row read wins.
     */
    fun updatePicUrls(
        userRecords: SqlDriver,
        plan: SqlDriver,
    ) {
        if (!userRecords.tableExists("started_plan") || !plan.tableExists("plan")) {
            return
        }
        val picUrls =
            plan
                .selectRows("SELECT plan_id, pic_url FROM plan WHERE COALESCE(pic_url, '') != ''", columnCount = 2)
                .orEmpty()
                .associate { row -> (row[0] as String? ?: "") to (row[1] as String? ?: "") }
        userRecords.transaction {
            picUrls.forEach { (planId, picUrl) ->
                userRecords.executeSql("UPDATE started_plan SET pic_url = ? WHERE plan_id = ?", picUrl, planId)
            }
        }
    }

    fun cleanOverdueStartedPlans(driver: SqlDriver) {
        if (!driver.tablesExist("started_plan", "started_plan_detail")) {
            return
        }
        // Overdue means today's date is after the end date, both taken in the creator's offset.
        // end_time is in milliseconds, so /1000 gives Unix seconds, and creater_time_zone is added
        // as minutes. Example: an offset of 480 with an end instant at 20:00 UTC on day D gives
        // the local day D+1, so the plan is overdue from local day D+2 on.
        val overdue =
            driver
                .selectRows(
                    "SELECT instance_id, plan_id, detail_rule, start_day_id FROM started_plan " +
                        "WHERE status = 1 AND status_for_user IN (1, 2) " +
                        "AND (julianday(date('now', creater_time_zone || ' minutes')) " +
                        "- julianday(date(end_time / 1000, 'unixepoch', creater_time_zone || ' minutes'))) > 0",
                    columnCount = 4,
                ).orEmpty()

        // Set when any instance loses its details, and read after the loop to decide on the
        // sequence reset.
        var hasChanged = false
        driver.transaction {
            overdue.forEach { row ->
                val instanceId = row[0] as String? ?: ""
                // The number of distinct day ids that PlanRuleParser yields for the plan_id, the
                // detail_rule and the current offset from CommonUtils.
                val totalDays =
                    PlanRuleParser
                        .getRulePlanItems(row[1] as String? ?: "", row[2] as String? ?: "", CommonUtils.getTimeZoneOffset())
                        .map { it.dayId }
                        .toSet()
                        .size
                val localDays =
                    driver
                        .selectLong(
                            "SELECT COUNT(DISTINCT day_id) FROM started_plan_detail WHERE instance_id = ?",
                            instanceId,
                        )?.toInt() ?: 0
                // Missing local days mean the details are incomplete and must be fetched again.
                if (localDays < totalDays) {
                    driver.executeSql("DELETE FROM started_plan_detail WHERE instance_id = ?", instanceId)
                    hasChanged = true
                }
                // Flags details from start_day_id on as updated when they are finished, have no
                // positive update_sequence and are not yet flagged. For an instance whose details
                // were just deleted, this matches nothing.
                driver.executeSql(
                    "UPDATE started_plan_detail SET updated = 1 WHERE instance_id = ? AND day_id >= ? " +
                        "AND finished_date > 0 AND finished_day_id >= 0 AND update_sequence <= 0 AND updated = 0",
                    instanceId,
                    row[3],
                )
            }
            // Zeroes update_sequence on all plans and all details, not only on the changed
            // instances.
            if (hasChanged) {
                driver.execute(null, "UPDATE started_plan SET update_sequence = 0", 0).value
                driver.execute(null, "UPDATE started_plan_detail SET update_sequence = 0", 0).value
            }
        }
    }

    /**
     * Sets NULL flag values in history_search to 1; runs only when that column exists.
     */
    fun fixHistorySearchFlag(driver: SqlDriver) {
        if (driver.columnExists("history_search", "flag")) {
            driver.execute(null, "UPDATE history_search SET flag = 1 WHERE flag IS NULL", 0).value
        }
    }

    fun resetNoteSyncPosition(driver: SqlDriver) {
        if (!driver.tablesExist("note", "cloud_sync", "cloud_sync_position")) {
            return
        }
        // A synced note that no longer exists locally forces a full note re-sync.
        val hasMissingNote =
            driver.selectLong(
                "SELECT EXISTS(SELECT 1 FROM cloud_sync WHERE data_type = 'note' AND deleted = 0 " +
                    "AND data_id NOT IN (SELECT id FROM note))",
            )
        // selectLong may return null, and only an exact 1 resets the position.
        if (hasMissingNote == 1L) {
            driver.executeSql("UPDATE cloud_sync_position SET last_sync_id = 0 WHERE data_type = ?", "note")
        }
    }

    /**
     * Copies at most 5050 rows of the listed columns from source to destination, optionally
     * filtered by where. It does nothing unless the table exists on both sides and every column
     * exists on both sides. columns is split on ',' without trimming, so the names must be written
     * without spaces.
     */
    fun copyTable(
        source: SqlDriver,
        destination: SqlDriver,
        table: String,
        columns: String,
        where: String? = null,
    ) {
        if (source.tableExists(table) && destination.tableExists(table)) {
            val columnList = columns.split(',')
            if (!columnList.all { column ->
                    source.columnExists(table, column) &&
                        destination.columnExists(table, column)
                }
            ) {
                return
            }
            // where is pasted into the SQL as it is, e.g. "data_type != 'favouritearticle'" from
            // copyUserTables. The rows are bound back in the same column order.
            val rows =
                source
                    .selectRows(
                        "SELECT $columns FROM ${table.escapeSqliteIdentifier()}${where?.let { " WHERE $it" }.orEmpty()} " +
                            "ORDER BY rowid LIMIT 5050",
                        columnCount = columnList.size,
                    ).orEmpty()
            // One "?" per listed column, e.g. 3 columns give "?,?,?".
            val placeholders = columnList.joinToString(",") { "?" }
            destination.transaction {
                rows.forEach { row ->
                    destination.executeSql(
                        "INSERT OR REPLACE INTO ${table.escapeSqliteIdentifier()}($columns) VALUES($placeholders)",
                        *row.toTypedArray(),
                    )
                }
            }
        }
    }

    /**
     * Copies up to 5050 plans in plan_id order, writing the 15 selected columns plus file_id,
     * which is always NULL in the destination. Unlike copyTable, it checks only that both plan
     * tables exist, not their columns.
     */
    fun copyPlanTable(
        source: SqlDriver,
        destination: SqlDriver,
    ) {
        val baseColumns =
            "plan_id,plan_name,plan_abbr_name,plan_type,plan_days,detail_rule,publisher,publisher_url," +
                "copyright,display_order,plan_description,last_update_time,publish_id,status,pic_url"
        val columns = "$baseColumns,file_id"
        if (!source.tableExists("plan") || !destination.tableExists("plan")) {
            return
        }
        val rows =
            source.selectRows(
                "SELECT $baseColumns FROM plan ORDER BY plan_id LIMIT 5050",
                columnCount = 15,
            ).orEmpty()
        destination.transaction {
            rows.forEach { row ->
                // 15 selected values are padded to the 16 target columns.
                val values = row.take(15) + listOf(null)
                destination.executeSql(
                    "INSERT OR REPLACE INTO plan($columns) VALUES(${(0 until 16).joinToString(",") { "?" }})",
                    *values.toTypedArray(),
                )
            }
        }
    }

    /**
     * Copies the user tables in a fixed order: note, highlight, plan, started_plan,
     * started_plan_detail, then cloud_sync without 'favouritearticle' entries. Each copy has its
     * own transaction, so a failure in a later copy leaves the earlier copies in place.
     */
    fun copyUserTables(
        source: SqlDriver,
        destination: SqlDriver,
    ) {
        copyTable(
            source,
            destination,
            "note",
            "id,note_title,note_content,reference_verses,verses_content,create_time,last_update_time",
        )
        copyTable(
            source,
            destination,
            "highlight",
            "id,resource_id,chapter_usfm,scripture_ids,scripture_text,color_value,position,last_update_time",
        )
        copyPlanTable(source, destination)
        copyTable(
            source,
            destination,
            "started_plan",
            "instance_id,plan_id,plan_name,plan_abbr_name,plan_type,plan_days,publisher,publisher_url,copyright," +
                "display_order,plan_description,pic_url,start_date,status,create_time,end_time,last_update_time," +
                "detail_rule,file_id",
        )
        copyTable(
            source,
            destination,
            "started_plan_detail",
            "instance_id,plan_id,detail_id,day_id,book_usfm,chapter_usfm,verse_scope,article_id,planed_date," +
                "finished_date,create_time,last_update_time",
        )
        copyTable(
            source,
            destination,
            "cloud_sync",
            "data_id,remote_id,conflict_remote_id,sync_id,data_type,updated,deleted",
            "data_type != 'favouritearticle'",
        )
    }

    /**
     * Marks each listed plan finished, with status 4 and end_time copied from its
     * last_update_time. When cloud_sync exists, entries whose data_id equals the instance id are
     * flagged updated = 1, whatever their data_type. An empty list returns before any transaction
     * opens.
     */
    fun finishStartedPlanInstances(
        driver: SqlDriver,
        instanceIds: List<String>,
    ) {
        if (instanceIds.isEmpty()) {
            return
        }
        driver.transaction {
            instanceIds.forEach { instanceId ->
                driver.executeSql(
                    "UPDATE started_plan SET end_time = last_update_time, status = ? WHERE instance_id = ?",
                    4L,
                    instanceId,
                )
                if (driver.tableExists("cloud_sync")) {
                    driver.executeSql("UPDATE cloud_sync SET updated = 1 WHERE data_id = ?", instanceId)
                }
            }
        }
    }
}
