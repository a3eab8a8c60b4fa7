/*
 * Pulls audio categories, albums and audio items from the server into the local audio cache, but
 * only for the types that the server's API status list names. runSyncTasks decides which of the
 * three paged downloads to run and hands each one the same SyncResult. Each download fetches one
 * page at a time, using a count read from the cache as the request argument. It stores each page
 * and stops at the first empty page. Row totals go to the notifier afterwards, even when a page
 * fails, and nothing is uploaded.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity

class ResourceSyncModule(syncBl: SyncBusinessLogic) : SyncModule(syncBl) {
    /**
     * The module claims a fixed set of types, shared through the companion object.
     */
    override val syncApiTypes: Set<ApiType>
        get() = Companion.supportedApiTypes

    /**
     * The downloads run in a fixed order: categories, then albums, then audios. Each runs only if
     * some status entry carries its type.
     */
    override suspend fun runSyncTasks(apiStatusList: Set<ApiStatusEntity>): SyncResult {
        val result = SyncResult.success()
        if (apiStatusList.any { it.apiTypeEnum == ApiType.AudioCategory }) {
            handleResultException(result) { updateAudioCategories() }
        }
        if (apiStatusList.any { it.apiTypeEnum == ApiType.AudioAlbum }) {
            handleResultException(result) { updateAudioAlbums() }
        }
        if (apiStatusList.any { it.apiTypeEnum == ApiType.Audio }) {
            handleResultException(result) { updateAudios() }
        }
        return result
    }

    override suspend fun syncChanges() {
        // Nothing to upload for this module.
    }

    /**
     * Reading this property asks dataRepository for the cache, and every loop round reads it
     * again.
     */
    private val audioSyncDao: AudioCache
        get() = dataRepository.audioCache()

    /**
     * A zero count sends no notice, so a run that stores no rows stays silent.
     */
    private suspend fun reportSyncCount(dataType: DataType, count: Int) {
        if (count > 0) {
            notifier.dataChanged(dataType, count)
        }
    }

    private suspend fun updateAudioAlbums() {
        val counter = CountRef()
        try {
            // The loop runs at most 20001 rounds. The return inside repeat's inline lambda leaves
            // the whole function, but the finally block still runs.
            repeat(20000 + 1) {
                // The argument is how many rows the cache already holds, so each stored page moves
                // the next request forward.
                val response = belteLixApi.getAudioAlbums(audioSyncDao.countCatalogs()).orEmpty()
                if (response.isEmpty()) {
                    return
                }

                val rows = response.map { item -> ResourceEntityMapper.toAlbumSyncEntity(item) }
                val saved = audioSyncDao.syncAlbums(rows)
                // A failed save throws and ends the loop. The finally block still reports the rows
                // counted from earlier pages, for example 100 rows after two pages of 50.
                if (!saved) {
                    throw DisplayableException("保存音频专辑失败")
                }
                counter.value += response.size
            }
        } finally {
            // All three downloads report under the same data type.
            reportSyncCount(DataType.AudioCatalog, counter.value)
        }
    }

    private suspend fun updateAudioCategories() {
        val counter = CountRef()
        try {
            repeat(20000 + 1) {
                val response = belteLixApi.getAudioCategories(audioSyncDao.countAudios()).orEmpty()
                if (response.isEmpty()) {
                    return
                }

                // Top-level entries are categories, entries with a parent are series.
                val categories = response
                    .filter { it.parentCategoryId == 0L }
                    .map { ResourceEntityMapper.toCategorySyncEntity(it) }
                val series = response
                    .filter { it.parentCategoryId != 0L }
                    .map { ResourceEntityMapper.toSeriesSyncEntity(it) }
                // Both lists from one page are stored in a single call, and one false result fails
                // the whole page.
                val saved = audioSyncDao.syncCategoriesAndSeries(categories, series)
                if (!saved) {
                    throw DisplayableException("保存音频分类、系列及圣经映射失败")
                }
                counter.value += response.size
            }
        } finally {
            reportSyncCount(DataType.AudioCatalog, counter.value)
        }
    }

    private suspend fun updateAudios() {
        val counter = CountRef()
        try {
            repeat(20000 + 1) {
                val response = belteLixApi.getAudios(audioSyncDao.countSeries()).orEmpty()
                if (response.isEmpty()) {
                    return
                }

                val rows = response.map { item -> ResourceEntityMapper.toAudioSyncEntity(item) }
                val saved = audioSyncDao.syncAudios(rows)
                if (!saved) {
                    throw DisplayableException("保存音频列表失败")
                }
                counter.value += response.size
            }
        } finally {
            reportSyncCount(DataType.AudioCatalog, counter.value)
        }
    }

    companion object {
        val supportedApiTypes: Set<ApiType> = run {
            val types = mutableSetOf<ApiType>()
            types.add(ApiType.AudioCategory)
            types.add(ApiType.AudioAlbum)
            types.add(ApiType.Audio)
            types
        }
    }
}
