/*
 * Pulls picture categories and pictures from the remote API into the local picture database, but
 * only for the types named in the incoming API status set. runSyncTasks hands each matching step
 * to runSyncStep with one shared result, categories before pictures. Each step fetches batches
 * from a key that starts at the local row count, saves them, and notifies listeners with the total
 * saved. Nothing is uploaded.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity

class PictureSyncModule(syncBl: SyncBusinessLogic) : SyncModule(syncBl) {

    override val supportedApiTypes = setOf(ApiType.PictureCategory, ApiType.Picture)

    override suspend fun runSyncTasks(apiStatusList: Set<ApiStatusEntity>): SyncResult {
        // Both steps receive this same result object through runSyncStep.
        val overall = SyncResult.success()

        if (apiStatusList.any { it.apiTypeEnum == ApiType.PictureCategory }) {
            runSyncStep(overall) { updatePictureCategoryList() }
        }
        if (apiStatusList.any { it.apiTypeEnum == ApiType.Picture }) {
            runSyncStep(overall) { updatePictureList() }
        }

        return overall
    }

    override suspend fun uploadChanges() {
        // Nothing to upload.
    }

    private suspend fun updatePictureCategoryList() {
        val key = userState.activeSession().syncKey()
        // Without a picture database for this session's sync key, the step ends silently with no
        // fetch or notification.
        val picDb = dataRepository.getPictureDatabase(key) ?: return

        var totalCount = 0
        // The starting key is the local category count; after each saved batch it moves to
        // maxSyncKey over the batch's publishId values and the previous key.
        var localLatestSyncKey = picDb.getCategoryCount()

        RetryRunner.runWithRetry("picture category", -1) {
            val functions = belteLixApi
            val list = functions.fetchPictureCategories(localLatestSyncKey, key) ?: emptyList()
            // A null response is treated as empty, and both return false before anything is saved
            // or counted.
            if (list.isEmpty()) return@runWithRetry false
            val saved = picDb.saveCategories(list.map { it.toPictureCategoryItem() })
            if (!saved) return@runWithRetry false
            totalCount += list.size
            localLatestSyncKey = maxSyncKey(list, localLatestSyncKey) { it.publishId }
            true
        }

        // Listeners hear only when something was saved, with the summed batch sizes, so batches of
        // 50 and 20 report 70.
        if (totalCount > 0) notifier.dataChanged(DataType.PictureCategory, totalCount)
    }

    private suspend fun updatePictureList() {
        val key = userState.activeSession().syncKey()
        val picDb = dataRepository.getPictureDatabase(key) ?: return

        var totalCount = 0
        // Same flow as the category step, but it starts from the record count and saves pictures.
        var localLatestSyncKey = picDb.getRecordCount()

        RetryRunner.runWithRetry("picture", -1) {
            val functions = belteLixApi
            val list = functions.fetchPictures(localLatestSyncKey, key) ?: emptyList()
            if (list.isEmpty()) return@runWithRetry false
            val saved = picDb.savePictures(list.map { it.toPictureItem() })
            if (!saved) return@runWithRetry false
            totalCount += list.size
            localLatestSyncKey = maxSyncKey(list, localLatestSyncKey) { it.publishId }
            true
        }

        if (totalCount > 0) notifier.dataChanged(DataType.Picture, totalCount)
    }

}
