package app.core

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult

/** draft.wd, the user's unsent drafts that DraftRepository keeps: the table as DraftStore creates it, and its DAO. */
class DraftRoomDatabase private constructor(private val driver: app.cash.sqldelight.db.SqlDriver) {
    fun draftDao() = DraftDao(driver)

    companion object {
        fun schema() = DraftSchema
        fun wrap(driver: app.cash.sqldelight.db.SqlDriver) = DraftRoomDatabase(driver)
    }
}

object DraftSchema : TableSchema(1, listOf(
    "CREATE TABLE IF NOT EXISTS draft (id TEXT, draft_type TEXT, draft_key TEXT, target_ref_type TEXT, target_ref_id TEXT, " +
        "target_ref_extra_info TEXT, text TEXT, extra_info TEXT, create_time INTEGER, last_update_time INTEGER, expire_at_time INTEGER, PRIMARY KEY (id))",
))

class DraftDao(private val driver: app.cash.sqldelight.db.SqlDriver) {
    fun selectById(id: String): List<Draft> = driver.executeQuery(null, "SELECT * FROM draft WHERE id = ?", { c ->
        QueryResult.Value(buildList {
            while (c.next().value) add(Draft(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),
                c.getString(6), c.getString(7), c.getLong(8), c.getLong(9), c.getLong(10)))
        })
    }, 1) { bindString(0, id) }.value

    fun deleteById(id: String) {
        driver.execute(null, "DELETE FROM draft WHERE id = ?", 1) { bindString(0, id) }
    }

    fun insertDraft(modelId: String, draftType: String, draftKey: String, targetRefType: String, targetRefId: String, targetRefExtraInfo: String,
                    text: String, extraInfo: String, createTime: Long, lastUpdateTime: Long, expireAtTime: Long) {
        driver.execute(null, "INSERT OR REPLACE INTO draft VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 11) {
            listOf(modelId, draftType, draftKey, targetRefType, targetRefId, targetRefExtraInfo, text, extraInfo).forEachIndexed { i, v -> bindString(i, v) }
            bindLong(8, createTime); bindLong(9, lastUpdateTime); bindLong(10, expireAtTime)
        }
    }
}

// What DraftRepository reads of its row, and its driver factory.
fun List<Draft>.asOneOrNull(): Draft? = firstOrNull()
val Draft.expireAtTime: Long? get() = expire_at_time
fun Draft.asDraftEntity() = com.beltelix.app.wedevotebible.model.DraftEntity(draft_type.orEmpty(), draft_key.orEmpty(), target_ref_type.orEmpty(),
    target_ref_id.orEmpty(), target_ref_extra_info.orEmpty(), text.orEmpty(), extra_info.orEmpty(), create_time ?: 0, last_update_time ?: 0, expire_at_time ?: 0)
internal val draftTypes: Array<AfterVersion> = emptyArray()
fun DatabaseFactory(sdkConfig: SdkConfig) = DriverFactory(sdkConfig)
fun <T> LazyValue<T>.close(close: () -> Unit) = reset(close)
