package app.core

import com.beltelix.app.wedevotebible.model.ResourceDownloadMetadata
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.beltelix.app.wedevotebible.model.ResourceCatalogItem
import com.beltelix.app.wedevotebible.model.ResourceCategoryEntity
import com.beltelix.app.wedevotebible.model.ResourceCategorySyncEntity
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.model.ResourceSeriesEntity
import com.beltelix.app.wedevotebible.model.ResourceSeriesSyncEntity
import com.beltelix.app.wedevotebible.model.ResourceTypeSyncEntity
import com.beltelix.app.wedevotebible.model.PurchaseItem
import com.beltelix.app.wedevotebible.model.TrialItem
import java.io.File

/** The user's resource catalogue (userresource.wd): resources, their attributes and files, categories, series, trials and the files on this device. */
class ResourceRepository(path: String) {
    private val db = File(path).let { it.parentFile?.mkdirs(); SQLiteDatabase.openOrCreateDatabase(it, null) }

    init {
        listOf(
            "CREATE TABLE IF NOT EXISTS resource (resource_id TEXT PRIMARY KEY, resource_type_id TEXT, category_id TEXT, series_id INTEGER, resource_name TEXT, resource_abbr_name TEXT, resource_description TEXT, copyright TEXT, language TEXT, pic_url TEXT, relate_resource_ids TEXT, default_resource INTEGER, public INTEGER, data_file_name TEXT, display_order INTEGER, status INTEGER, sync_key INTEGER, user_sync_key INTEGER)",
            "CREATE TABLE IF NOT EXISTS resource_attribute (resource_id TEXT, attribute_name TEXT, attribute_value TEXT, status INTEGER)",
            "CREATE TABLE IF NOT EXISTS resource_file_map (file_id TEXT PRIMARY KEY, resource_id TEXT, file_type TEXT, file_format_version INTEGER, md5 TEXT, download_file_size INTEGER, actual_file_size INTEGER)",
            "CREATE TABLE IF NOT EXISTS resource_category (category_id TEXT PRIMARY KEY, category_name TEXT, display_order INTEGER, sync_key INTEGER)",
            "CREATE TABLE IF NOT EXISTS resource_series (series_id INTEGER PRIMARY KEY, category_id TEXT, series_name TEXT, copyright TEXT, description TEXT, display_order INTEGER, sync_key INTEGER)",
            "CREATE TABLE IF NOT EXISTS resource_type (resource_type_id TEXT PRIMARY KEY, resource_type_name TEXT, resource_type_description TEXT, sync_key INTEGER)",
            "CREATE TABLE IF NOT EXISTS resource_purchase (resource_id TEXT PRIMARY KEY, order_id TEXT, order_date INTEGER, sync_key INTEGER)",
            "CREATE TABLE IF NOT EXISTS resource_trial (resource_id TEXT PRIMARY KEY, trial_sequence INTEGER, trial_start_time INTEGER, trial_end_time INTEGER, status INTEGER, sync_key INTEGER)",
            "CREATE TABLE IF NOT EXISTS resource_download (resource_id TEXT, user_name TEXT, file_path TEXT, status INTEGER, update_time INTEGER, PRIMARY KEY (resource_id, user_name))",
            "CREATE TABLE IF NOT EXISTS resource_offset (offset_key TEXT PRIMARY KEY, offset_value INTEGER)",
        ).forEach(db::execSQL)
    }

    private fun <T> rows(sql: String, vararg args: Any?, read: (Cursor) -> T): List<T> =
        db.rawQuery(sql, args.map { it?.toString() }.toTypedArray()).use { c -> buildList { while (c.moveToNext()) add(read(c)) } }

    private fun long(sql: String, vararg args: Any?): Long = rows(sql, *args) { it.getLong(0) }.firstOrNull() ?: 0L
    private fun strings(sql: String, vararg args: Any?): List<String> = rows(sql, *args) { it.getString(0).orEmpty() }
    private fun marks(n: Int) = List(n) { "?" }.joinToString(",")

    fun getSyncCounter(): Long = long("SELECT COALESCE(MAX(sync_key), 0) FROM resource")
    fun getCatalogVersion(): Long = long("SELECT COALESCE(MAX(user_sync_key), 0) FROM resource")

    /** Resources of a category whose attribute [attributeKey] is [value], by 20. */
    fun queryResourceIds(categoryId: String, attributeKey: String, value: String, offset: Int): List<String> = strings(
        "SELECT DISTINCT r.resource_id FROM resource r JOIN resource_attribute a ON a.resource_id = r.resource_id " +
            "WHERE r.category_id = ? AND a.attribute_name = ? AND a.attribute_value = ? ORDER BY r.display_order LIMIT 20 OFFSET ?",
        categoryId, attributeKey, value, offset)

    fun getDownloadCount(): Long = long("SELECT COUNT(*) FROM resource_download")
    fun getStaleCount(): Long = long("SELECT COUNT(*) FROM resource_download WHERE status = 5")
    fun getQueuedCount(): Long = long("SELECT COUNT(*) FROM resource_download WHERE status IN (0, 1)")
    fun getFailedCount(): Long = long("SELECT COUNT(*) FROM resource_download WHERE status IN (2, 4)")
    fun getCompletedCount(): Long = long("SELECT COUNT(*) FROM resource_download WHERE status = 3")
    fun getLastUpdateTime(): Long = long("SELECT COALESCE(MAX(update_time), 0) FROM resource_download")

    /** A trial's start and end. */
    fun getResourceTimeRange(resourceId: String): Pair<Long, Long> =
        rows("SELECT trial_start_time, trial_end_time FROM resource_trial WHERE resource_id = ?", resourceId) { it.getLong(0) to it.getLong(1) }.firstOrNull() ?: (0L to 0L)

    data class TimeRecord(val resourceId: String, val timestamp: Long)

    /** The resources downloaded here, newest first (seconds). */
    fun getResourceTimeRecords(): List<TimeRecord> =
        rows("SELECT resource_id, MAX(update_time) t FROM resource_download WHERE status = 3 GROUP BY resource_id ORDER BY t DESC") { TimeRecord(it.getString(0), it.getLong(1)) }

    fun saveCatalogItems(items: List<ResourceCatalogItem>): Boolean = write {
        items.forEach { item ->
            db.insertWithOnConflict("resource", null, ContentValues().apply {
                put("resource_id", item.resourceId); put("resource_type_id", item.resourceTypeId); put("category_id", item.categoryId)
                put("series_id", item.seriesId); put("resource_name", item.resourceName); put("resource_abbr_name", item.resourceAbbrName)
                put("resource_description", item.resourceDescription); put("copyright", item.copyright); put("language", item.language)
                put("pic_url", item.picUrl); put("relate_resource_ids", item.relateResourceIds); put("default_resource", item.defaultResource)
                put("public", item.publicFlag); put("data_file_name", item.dataFileName); put("display_order", item.displayOrder)
                put("status", item.status); put("sync_key", item.syncKey); put("user_sync_key", item.userSyncKey)
            }, SQLiteDatabase.CONFLICT_REPLACE)
            db.delete("resource_attribute", "resource_id = ?", arrayOf(item.resourceId))
            item.attributes.forEach { a ->
                db.insert("resource_attribute", null, ContentValues().apply {
                    put("resource_id", item.resourceId); put("attribute_name", a.attributeName); put("attribute_value", a.attributeValue); put("status", a.status)
                })
            }
            item.files.forEach { f ->
                db.insertWithOnConflict("resource_file_map", null, ContentValues().apply {
                    put("file_id", f.fileId); put("resource_id", item.resourceId); put("file_type", f.fileType); put("file_format_version", f.fileFormatVersion)
                    put("md5", f.md5); put("download_file_size", f.downloadFileSize); put("actual_file_size", f.actualFileSize)
                }, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
    }

    private fun write(block: () -> Unit): Boolean = runCatching {
        db.beginTransaction()
        try { block(); db.setTransactionSuccessful() } finally { db.endTransaction() }
    }.isSuccess

    fun getResourceStatus(resourceId: String): Int =
        rows("SELECT status FROM resource WHERE resource_id = ?", resourceId) { it.getInt(0) }.firstOrNull() ?: -1

    fun setResourceStatus(resourceId: String, status: Int): Boolean =
        db.update("resource", ContentValues().apply { put("status", status) }, "resource_id = ?", arrayOf(resourceId)) > 0

    private fun categories(sql: String, vararg args: Any?) = rows(sql, *args) { ResourceCategoryEntity(it.getString(0), it.getString(1).orEmpty(), it.getInt(2)) }

    fun getCategoriesByIds(ids: List<String>, offset: Int): List<ResourceCategoryEntity> = categories(
        "SELECT category_id, category_name, display_order FROM resource_category WHERE category_id IN (${marks(ids.size)}) ORDER BY display_order LIMIT 20 OFFSET ?",
        *ids.toTypedArray(), offset)

    /** The server's resource categories, as the resource sync (UserResourceSyncModule) saves them. */
    fun saveCategories(items: List<ResourceCategorySyncEntity>): Boolean = write {
        items.forEach { c ->
            db.insertWithOnConflict("resource_category", null, ContentValues().apply {
                put("category_id", c.categoryId); put("category_name", c.categoryName); put("display_order", c.displayOrder); put("sync_key", c.syncKey)
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    // The resource sync's cursors (UserResourceSyncModule): the newest syncKey saved of each kind.
    fun getCategoriesCursor(): Long = long("SELECT COALESCE(MAX(sync_key), 0) FROM resource_category")
    fun getSeriesCursor(): Long = long("SELECT COALESCE(MAX(sync_key), 0) FROM resource_series")
    fun getTypesCursor(): Long = long("SELECT COALESCE(MAX(sync_key), 0) FROM resource_type")
    fun getPurchasesCursor(): Long = long("SELECT COALESCE(MAX(sync_key), 0) FROM resource_purchase")
    fun getTrialCursor(): Long = long("SELECT COALESCE(MAX(sync_key), 0) FROM resource_trial")
    fun getUpdatedTrialCursor(): Long = long("SELECT COALESCE(MAX(r.user_sync_key), 0) FROM resource r JOIN resource_trial t ON t.resource_id = r.resource_id")

    fun saveSeries(items: List<ResourceSeriesSyncEntity>): Boolean = write {
        items.forEach { s ->
            db.insertWithOnConflict("resource_series", null, ContentValues().apply {
                put("series_id", s.seriesId); put("category_id", s.categoryId); put("series_name", s.seriesName); put("copyright", s.copyright)
                put("description", s.description); put("display_order", s.displayOrder); put("sync_key", s.syncKey)
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    fun saveTypes(items: List<ResourceTypeSyncEntity>): Boolean = write {
        items.forEach { t ->
            db.insertWithOnConflict("resource_type", null, ContentValues().apply {
                put("resource_type_id", t.resourceTypeId); put("resource_type_name", t.resourceTypeName)
                put("resource_type_description", t.resourceTypeDescription); put("sync_key", t.syncKey)
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    fun savePurchases(items: List<PurchaseItem>): Boolean = write {
        items.forEach { p ->
            db.insertWithOnConflict("resource_purchase", null, ContentValues().apply {
                put("resource_id", p.resourceId); put("order_id", p.orderId); put("order_date", p.orderDate); put("sync_key", p.syncKey)
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /** A trial's sync keys, by resource. */
    fun updateSyncKeys(keys: Map<String, Long>): Boolean = write {
        keys.forEach { (id, key) -> db.update("resource_trial", ContentValues().apply { put("sync_key", key) }, "resource_id = ?", arrayOf(id)) }
    }

    /** The resource's download status on this device (-1: none). */
    fun getDownloadState(resourceId: String): Int = getEntity(resourceId)?.downloadStatus ?: -1

    fun setCategoryOffset(ids: List<String>, offset: Int) = setOffset("category:" + ids.joinToString(","), offset)
    fun setSeriesOffset(seriesId: Long, offset: Int) = setOffset("series:$seriesId", offset)
    private fun setOffset(key: String, offset: Int) {
        db.insertWithOnConflict("resource_offset", null, ContentValues().apply { put("offset_key", key); put("offset_value", offset) }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Categories among [ids] holding a resource whose attribute [attributeKey] is [value]. */
    fun getCategoriesForBook(ids: List<String>, attributeKey: String, value: String, offset: Int): List<ResourceCategoryEntity> = categories(
        "SELECT c.category_id, c.category_name, c.display_order FROM resource_category c WHERE c.category_id IN (${marks(ids.size)}) AND EXISTS " +
            "(SELECT 1 FROM resource r JOIN resource_attribute a ON a.resource_id = r.resource_id WHERE r.category_id = c.category_id AND a.attribute_name = ? AND a.attribute_value = ?) " +
            "ORDER BY c.display_order LIMIT 20 OFFSET ?",
        *ids.toTypedArray(), attributeKey, value, offset)

    fun getSeriesByCategory(categoryId: String, offset: Int): List<ResourceSeriesEntity> = rows(
        "SELECT series_id, series_name, copyright, description, display_order FROM resource_series WHERE category_id = ? ORDER BY display_order LIMIT 20 OFFSET ?",
        categoryId, offset) { ResourceSeriesEntity(it.getLong(0), it.getString(1).orEmpty(), it.getString(2).orEmpty(), it.getString(3).orEmpty(), it.getInt(4)) }

    fun getSeriesResourceCount(seriesId: Long): Int = long("SELECT COUNT(*) FROM resource WHERE series_id = ?", seriesId).toInt()

    fun getSeriesResources(seriesId: Long, offset: Int): List<String> =
        strings("SELECT resource_id FROM resource WHERE series_id = ? ORDER BY display_order LIMIT 20 OFFSET ?", seriesId, offset)

    fun getCategoryIds(categoryId: String): List<String> =
        strings("SELECT resource_id FROM resource WHERE category_id = ? ORDER BY display_order", categoryId)

    fun getCategoryResourceCount(ids: List<String>): Int =
        long("SELECT COUNT(*) FROM resource WHERE category_id IN (${marks(ids.size)})", *ids.toTypedArray()).toInt()

    /** The attribute is set ("1") and in force. */
    fun hasResourceAttribute(resourceId: String, attributeName: String): Boolean =
        long("SELECT COUNT(*) FROM resource_attribute WHERE resource_id = ? AND attribute_name = ? AND attribute_value = '1' AND status = 1", resourceId, attributeName) > 0

    fun saveTrialItems(items: List<TrialItem>): Boolean = write {
        items.forEach { t ->
            db.insertWithOnConflict("resource_trial", null, ContentValues().apply {
                put("resource_id", t.resourceId); put("trial_sequence", t.trialSequence); put("trial_start_time", t.trialStartTime)
                put("trial_end_time", t.trialEndTime); put("status", t.status); put("sync_key", t.syncKey)
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /** The resource an audio Bible key ("category_language") names. */
    fun getAudioBibleResource(audioBibleKey: String): String =
        strings("SELECT resource_id FROM resource_attribute WHERE attribute_name = 'audio_bible' AND attribute_value = ?", audioBibleKey).firstOrNull().orEmpty()

    // What the catalogue's readers (UserResourceDao) ask.

    fun getMetadata(resourceId: String): Map<String, List<String>> =
        rows("SELECT attribute_name, attribute_value FROM resource_attribute WHERE resource_id = ?", resourceId) { it.getString(0) to it.getString(1).orEmpty() }
            .groupBy({ it.first }, { it.second })

    /** The file of the newest format this app reads. */
    fun getFileId(resourceId: String): String = strings(
        "SELECT file_id FROM resource_file_map WHERE resource_id = ? AND file_format_version > 0 AND file_format_version <= ? ORDER BY file_format_version DESC LIMIT 1",
        resourceId, ResourceFileNames.currentFormatVersion("")).firstOrNull().orEmpty()

    fun getRelatedAudioCategory(resourceId: String): String =
        strings("SELECT relate_resource_ids FROM resource WHERE resource_id = ?", resourceId).firstOrNull().orEmpty()

    fun getLanguage(resourceId: String): String = strings("SELECT language FROM resource WHERE resource_id = ?", resourceId).firstOrNull().orEmpty()

    fun getBibleBookUsfm(resourceId: String): List<String> = getMetadata(resourceId)["bible_book_usfm"].orEmpty()

    fun getEntities(ids: List<String>): List<ResourceEntity> = if (ids.isEmpty()) emptyList() else rows(
        "SELECT r.resource_id, r.resource_type_id, r.resource_name, r.resource_abbr_name, r.resource_description, r.copyright, r.pic_url, r.language, " +
            "r.default_resource, r.public, COALESCE(t.trial_start_time, 0), COALESCE(t.trial_end_time, 0), COALESCE(d.status, -1) FROM resource r " +
            "LEFT JOIN resource_trial t ON t.resource_id = r.resource_id LEFT JOIN (SELECT resource_id, MAX(status) status FROM resource_download GROUP BY resource_id) d ON d.resource_id = r.resource_id " +
            "WHERE r.resource_id IN (${marks(ids.size)})", *ids.toTypedArray()) {
        ResourceEntity(resourceId = it.getString(0), resourceTypeId = it.getString(1).orEmpty(), resourceName = it.getString(2).orEmpty(),
            resourceAbbrName = it.getString(3).orEmpty(), resourceDescription = it.getString(4).orEmpty(), resourceCopyright = it.getString(5).orEmpty(),
            picUrl = it.getString(6).orEmpty(), language = it.getString(7).orEmpty(), defaultResource = it.getInt(8) == 1, published = 1,
            resourceEditions = it.getInt(9), trialStartTime = it.getLong(10), trialEndTime = it.getLong(11), downloadStatus = it.getInt(12))
    }.map { e -> e.apply { fileId = getFileId(resourceId); fileSize = long("SELECT COALESCE(download_file_size, 0) FROM resource_file_map WHERE file_id = ?", fileId) } }
        .sortedBy { ids.indexOf(it.resourceId) }

    fun getResourceIdByFileId(fileId: String): String? = strings("SELECT resource_id FROM resource_file_map WHERE file_id = ?", fileId).firstOrNull()

    fun getEntity(resourceId: String): ResourceEntity? = getEntities(listOf(resourceId)).firstOrNull()

    fun getResourceIdsByAttribute(name: String, value: String): List<String> =
        strings("SELECT DISTINCT resource_id FROM resource_attribute WHERE attribute_name = ? AND attribute_value = ?", name, value)

    /** Where [userName]'s copy of the resource's files stands. */
    fun getDownloadPath(resourceId: String, userName: String): String =
        strings("SELECT file_path FROM resource_download WHERE resource_id = ? AND user_name = ?", resourceId, userName).firstOrNull().orEmpty()

    /** Records (or, with a null path, forgets) [userName]'s copy of a resource's files. */
    fun setDownload(resourceId: String, userName: String, path: String?, status: Int) {
        if (path == null) db.delete("resource_download", "resource_id = ? AND user_name = ?", arrayOf(resourceId, userName))
        else db.insertWithOnConflict("resource_download", null, ContentValues().apply {
            put("resource_id", resourceId); put("user_name", userName); put("file_path", path); put("status", status); put("update_time", System.currentTimeMillis() / 1000)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Reads go to the file each time: there is no cache to drop. */
    fun invalidate() = Unit

    // What the SDK's downloads (DownloadBl2) read of the catalogue.
    fun getResources(ids: List<String>): List<ResourceEntity> = getEntities(ids)
    fun getResourcesByIds(ids: List<String>): List<String> =
        if (ids.isEmpty()) emptyList() else strings("SELECT resource_id FROM resource WHERE resource_id IN (${marks(ids.size)})", *ids.toTypedArray())
    /** The file the catalogue now names for the resource (a downloaded older file reads as an update). */
    fun getDbResourceSha(resourceId: String): String = getFileId(resourceId)
    /** A resource lent for a term (a trial) is not offered as an update. */
    fun isTerm(resourceId: String): Boolean = long("SELECT COUNT(*) FROM resource_trial WHERE resource_id = ?", resourceId) > 0
    fun getCommentaryCategories(categoryId: String, offset: Int): List<ResourceSeriesEntity> = getSeriesByCategory(categoryId, offset)
    fun getSeriesIds(seriesId: Long, offset: Int): List<String> = getSeriesResources(seriesId, offset)

    /** A catalogue file as a download: its resource, size and checksum, kept where ResourcePathResolver puts its type (a Bible's in
     *  Bibles/, a font's in Font/<resourceId>/; the catalogue keeps no editions, so the shared folder); null when unknown or of a format this build cannot read. */
    fun resolveFileMetadata(fileId: String, formatVersion: (String) -> Int): ResourceDownloadMetadata? = rows(
        "SELECT f.resource_id, r.resource_type_id, r.resource_name, f.md5, COALESCE(f.download_file_size, 0), COALESCE(f.file_format_version, 1), COALESCE(r.series_id, 0), r.category_id " +
            "FROM resource_file_map f JOIN resource r ON r.resource_id = f.resource_id WHERE f.file_id = ?", fileId) {
        val type = it.getString(1).orEmpty()
        if (it.getInt(5) > formatVersion(type)) null else ResourceDownloadMetadata(fileId = fileId, userId = "Anonymous", itemName = it.getString(2).orEmpty(),
            resourceTypeId = type, resourceId = it.getString(0), categoryId = it.getString(7).orEmpty(), seriesId = it.getLong(6),
            relativeFilePath = ResourceFileNames.createFilePath(type, ResourceFileNames.createFileName(type, it.getString(7).orEmpty(), 1, "Anonymous"), it.getString(0), fileId), md5 = it.getString(3).orEmpty(), fileSize = it.getLong(4))
    }.firstOrNull()

    fun close() = db.close()
}

/** The catalogue as its readers name it. */
typealias UserResourceDao = ResourceRepository
/** The catalogue as the resource sync (UserResourceSyncModule) names it. */
typealias UserResourceRepository = ResourceRepository

/** The file format each resource type is read in by this build. */
object ResourceTypeCodec {
    fun fileFormatVersion(resourceTypeId: String): Int = 1
}
