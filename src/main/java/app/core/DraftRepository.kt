/*
 * Stores drafts keyed by type and key in a SQL database that is opened when the repository is
 * built. Reads go straight to draftDao. Saves, deletes and the removal of expired rows run inside
 * writeQueue.run, and closeDatabase closes the driver through the same writeQueue. An empty type
 * or key makes each method return null or do nothing.
 */
package app.core

import com.beltelix.app.wedevotebible.model.DraftEntity
import com.beltelix.app.wedevotebible.model.DraftKeyHelper
import app.cash.sqldelight.db.SqlDriver

class DraftRepository(
    sdkConfig: SdkConfig,
    private val databasePath: String,
) {
    private val writeQueue = LazyValue<SqlDriver> { database }
    private val database: SqlDriver
    private val roomDatabase: DraftRoomDatabase
    val draftDao: DraftDao

    init {
        // One driver is created per repository; the room wrapper and the DAO are derived from it
        // and shared by every method.
        database = DatabaseFactory(sdkConfig).createDriver(
            databasePath,
            DraftRoomDatabase.schema(),
            draftTypes,
            null,
            false,
            false,
        )
        roomDatabase = DraftRoomDatabase.wrap(database)
        draftDao = roomDatabase.draftDao()
    }

    fun getDraft(draftType: String, draftKey: String): DraftEntity? {
        if (draftType.isEmpty() || draftKey.isEmpty()) return null
        val modelId = DraftKeyHelper.buildDraftModelId(draftType, draftKey)
        val row = draftDao.selectById(modelId).asOneOrNull()
        if (row == null) return null

        // A null or non-positive expireAtTime means the draft never expires. With expireAtTime 100
        // and Clock.now() at 150 the draft counts as expired, while 0 never expires.
        val isExpired = (row.expireAtTime ?: 0L) > 0L && (row.expireAtTime ?: 0L) < Clock.now()
        if (!isExpired) return row.asDraftEntity()
        // The row is read again inside writeQueue.run, so a draft saved after the first read is
        // returned rather than deleted; only a row that is still expired is removed.
        return writeQueue.run {
            val latestRow = draftDao.selectById(modelId).asOneOrNull() ?: return@run null
            val latestExpired = (latestRow.expireAtTime ?: 0L) > 0L && (latestRow.expireAtTime ?: 0L) < Clock.now()
            if (latestExpired) {
                draftDao.deleteById(modelId)
                return@run null
            }
            latestRow.asDraftEntity()
        }
    }

    fun saveDraft(entity: DraftEntity) {
        if (entity.draftType.isEmpty() || entity.draftKey.isEmpty()) return
        // The model id is built from draftTypeEnum.value and draftKey, the same way getDraft and
        // deleteDraft build it for lookup.
        writeQueue.run {
            draftDao.insertDraft(
                modelId = DraftKeyHelper.buildDraftModelId(entity.draftTypeEnum.value, entity.draftKey),
                draftType = entity.draftTypeEnum.value,
                draftKey = entity.draftKey,
                targetRefType = entity.targetRefTypeEnum.value,
                targetRefId = entity.targetRefId,
                targetRefExtraInfo = entity.targetRefExtraInfo,
                text = entity.text,
                extraInfo = entity.extraInfo,
                createTime = entity.createTime,
                lastUpdateTime = entity.lastUpdateTime,
                expireAtTime = entity.expireAtTime,
            )
        }
    }

    fun deleteDraft(draftType: String, draftKey: String) {
        if (draftType.isEmpty() || draftKey.isEmpty()) return
        writeQueue.run {
            draftDao.deleteById(DraftKeyHelper.buildDraftModelId(draftType, draftKey))
        }
    }

    fun closeDatabase() {
        // The driver's close is handed to writeQueue.close rather than called directly.
        writeQueue.close(database::close)
    }
}
