/*
 * Pulls three kinds of read-only system configuration (parameters, dictionary entries and strings)
 * from the server into local storage. runSyncTasks checks which of these types appear in the
 * status set and runs the matching update, passing each to handleResultException along with one
 * shared result. Each update loops: it counts the local rows, asks the API for records starting at
 * that count, maps and saves them, and stops when a page is empty. A finally block reports the
 * count after each update ends, whether it succeeds or fails.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity

/**
 * 系统配置同步模块
 *
 * 负责同步三类系统配置数据：
 * - [ApiType.SystemParameter]：系统参数
 * - [ApiType.SystemDictionary]：系统字典条目
 * - [ApiType.SystemString]：系统动态文案
 *
 * 系统配置为只读数据：客户端不需要上传，只需增量同步。
 *
 * 每类数据按本地已有条数作为偏移分页拉取，直到服务端无更多数据。
 */
class SystemSyncModule(
    syncBl: SyncBusinessLogic
) : SyncModule(syncBl) {

    /**
     * 获取本地数据访问接口
     */
    private val syncDao: AudioCache get() = database

    /**
     * 本模块处理的 API 类型
     */
    override val syncApiTypes: Set<ApiType> = setOf(
        ApiType.SystemParameter,
        ApiType.SystemDictionary,
        ApiType.SystemString
    )

    // ─────────────────────────────────────────────────────────────────────────
    // 同步执行
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * 执行同步任务
     *
     * 根据传入的 apiStatusList 决定同步哪些子类型。
     */
    override suspend fun runSyncTasks(apiStatusList: Set<ApiStatusEntity>): SyncResult {
        // The result starts as success; a type missing from apiStatusList leaves it untouched, so
        // an empty set returns plain success.
        val result = SyncResult.success()

        // 系统参数
        if (apiStatusList.any { it.apiTypeEnum == ApiType.SystemParameter }) {
            handleResultException(result) { updateSystemParameters() }
        }

        // 系统字典
        if (apiStatusList.any { it.apiTypeEnum == ApiType.SystemDictionary }) {
            handleResultException(result) { updateSystemDictionary() }
        }

        // 系统动态文案
        if (apiStatusList.any { it.apiTypeEnum == ApiType.SystemString }) {
            handleResultException(result) { updateSystemStrings() }
        }

        return result
    }

    /**
     * 上传变更到云端
     *
     * 系统配置为只读数据，无需上传。
     */
    override suspend fun syncChanges() {
        // 系统配置为只读，无需上传本地变更
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 各数据类型的同步流程
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * 上报本次同步成功的条目数
     */
    private suspend fun reportSyncCount(dataType: DataType, count: Int) {
        // A zero count sends no change notice, so a sync that found nothing new stays silent.
        if (count > 0) notifier.dataChanged(dataType, count)
    }

    /**
     * 增量拉取并保存系统字典
     *
     * 以本地已有条数为偏移循环拉取，直到无更多数据。
     */
    suspend fun updateSystemDictionary() {
        var total = 0
        var page = 0
        try {
            // The cap bounds the loop to at most 20001 pages even if the server never returns an
            // empty page.
            while (page < 20001) {
                // The offset is recounted from storage on every pass, so it moves by what was
                // actually saved: with 0 local rows and a 50-item first page, the next request
                // asks from offset 50.
                val currentCount = syncDao.countDictionaryEntries()
                val response = belteLixApi.querySystemDictionary(currentCount)
                // A null response counts as empty and ends the loop like an empty page.
                val models = response ?: emptyList()

                if (models.isEmpty()) break

                val entities = models.map { dictionaryToEntity(it) }
                val ok = syncDao.syncDictionaries(entities)
                // Throwing leaves the loop without adding this page to total; the finally block
                // still reports the rows from earlier pages.
                if (!ok) throw DisplayableException("保存系统字典失败")

                // total counts items received from the server, not rows the database ends up
                // holding.
                total += models.size
                page++
            }
        } finally {
            reportSyncCount(DataType.SystemDictionary, total)
        }
    }

    /**
     * 增量拉取并保存系统参数
     *
     * 流程同 updateSystemDictionary，每页保存成功后刷新参数配置。
     */
    suspend fun updateSystemParameters() {
        var total = 0
        var page = 0
        try {
            while (page < 20001) {
                // Same paging as the dictionary loop, with the parameter count as the offset.
                val currentCount = syncDao.countParameters()
                val response = belteLixApi.querySystemParameters(currentCount)
                val models = response ?: emptyList()

                if (models.isEmpty()) break

                val entities = models.map { parameterToEntity(it) }
                val ok = syncDao.syncParameters(entities)
                if (!ok) throw DisplayableException("保存系统参数失败")

                total += models.size
                page++
            }
        } finally {
            reportSyncCount(DataType.SystemParameter, total)
        }
    }

    /**
     * 增量拉取并保存系统动态文案
     *
     * 流程同 updateSystemDictionary。
     */
    suspend fun updateSystemStrings() {
        var total = 0
        var page = 0
        try {
            while (page < 20001) {
                // Same paging again, with the local string count as the offset.
                val currentCount = syncDao.countStrings()
                val response = belteLixApi.querySystemStrings(currentCount)
                val models = response ?: emptyList()

                if (models.isEmpty()) break

                val entities = models.map { stringToEntity(it) }
                val ok = syncDao.syncStrings(entities)
                if (!ok) throw DisplayableException("保存系统动态文案失败")

                total += models.size
                page++
            }
        } finally {
            reportSyncCount(DataType.SystemString, total)
        }
    }
}
