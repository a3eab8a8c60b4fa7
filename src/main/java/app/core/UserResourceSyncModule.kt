/*
 * Pulls the user's resource catalog from the remote API page by page and stores it in the user
 * resource repository: resource types, categories, series, public resources, purchases, purchased
 * resources, trials and updated trials. runSyncTasks runs one loop per API type present in the
 * status list, always in the same order, and all loops share one repository identity. Each loop
 * reads a cursor from the repository, fetches a page, converts and saves it, and then tells
 * userResourceBl to restore the repository. Loops that save catalog items also pass their file ids
 * to downloadBl to queue auto-updates and default downloads.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.model.ResourceCatalogItem
import com.beltelix.app.wedevotebible.model.ResourceDownloadMetadata
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity

/**
 * Caps how many pages one loop may process; with the post-increment test `pages++ <
 * SYNC_LOOP_LIMIT`, pages 0 through 20000 pass, so a loop runs at most 20001 times even if the
 * server never returns an empty page.
 */
private const val SYNC_LOOP_LIMIT = 20001

class UserResourceSyncModule(
    syncBl: SyncBusinessLogic,
    private val userResourceBl: UserResourceBl,
    private val downloadBl: DownloadBl2,
    private val bibleBl: BibleRepository
) : SyncModule(syncBl) {
    /**
     * The eight API types this module answers for; runSyncTasks checks the incoming status set
     * against these same values.
     */
    override val syncApiTypes = setOf(
        ApiType.ResourceType,
        ApiType.ResourceCategory,
        ApiType.ResourceSeries,
        ApiType.PublicResource,
        ApiType.Purchase,
        ApiType.UserResource,
        ApiType.TrialResource,
        ApiType.UpdatedTrialResource
    )


    /**
     * Looks up download metadata for one file id in the identity's repository, using
     * ResourceTypeCodec::fileFormatVersion as the version resolver; returns null when nothing
     * resolves.
     */
    private fun getResourceDownloadMetadata(identity: RepoIdentity<UserResourceRepository>, fileId: String): ResourceDownloadMetadata? =
        identity.repository.resolveFileMetadata(fileId, ResourceTypeCodec::fileFormatVersion)

    private fun isIdentityActive(identity: RepoIdentity<UserResourceRepository>): Boolean = matchesIdentity(identity)

    /**
     * Splits the page's file ids into an auto-update list and a default-resource list, then hands
     * both to downloadBl. For example, a resource with autoUpdate = 1 and defaultResource = 1 goes
     * into both lists when checkAutoUpdate is true, but only into the default list when it is
     * false.
     */
    private suspend fun syncResourceFiles(
        identity: RepoIdentity<UserResourceRepository>,
        resources: List<ResourceCatalogItem>,
        checkAutoUpdate: Boolean
    ) {
        if (!matchesIdentity(identity)) return
        val autoUpdateFileIds = mutableListOf<String>()
        val defaultResourceFileIds = mutableListOf<String>()
        resources.forEach { resource ->
            val fileId = resource.selectFileId()
            // Resources without a selected file id are left out of both lists.
            if (fileId.isEmpty()) return@forEach
            if (checkAutoUpdate && resource.autoUpdate == 1) {
                autoUpdateFileIds.add(fileId)
            }
            if (resource.defaultResource == 1) {
                defaultResourceFileIds.add(fileId)
            }
        }
        // The metadata resolver and the liveness check are passed as lambdas, so downloadBl can
        // query the repository and stop once the identity no longer matches, well after this call
        // has queued the work.
        downloadBl.processResourceUpdates(
            autoUpdateFileIds,
            defaultResourceFileIds,
            identity.identifier,
            { fileId -> getResourceDownloadMetadata(identity, fileId) },
            { isIdentityActive(identity) }
        )
    }

    /**
     * Does nothing if the identity no longer matches, so a stale repository is never pushed back
     * to userResourceBl.
     */
    private fun notifyResourcesUpdated(identity: RepoIdentity<UserResourceRepository>) {
        if (!matchesIdentity(identity)) return
        userResourceBl.restoreRepository(identity.repository)
    }

    /**
     * Unlike the other loops, this one ends with return on an empty page, and its finally block
     * runs on every exit, including early returns and thrown save errors.
     */
    private suspend fun updatePublicResources(identity: RepoIdentity<UserResourceRepository>) {
        val repo = identity.repository
        try {
            var pages = 0
            while (pages++ < SYNC_LOOP_LIMIT) {
                // The identity is checked both before and after the network call, so a page
                // fetched for an identity that has since changed is dropped instead of saved.
                if (!matchesIdentity(identity)) return
                // The cursor is read again from the repository on each pass, so the next request
                // uses whatever value the previous save left there.
                val cursor = repo.getSyncCounter()
                val resources = belteLixApi.fetchPublicResources(cursor).orEmpty()
                if (!matchesIdentity(identity)) return
                if (resources.isEmpty()) {
                    return
                }

                val catalogItems = resources.map { resource ->
                    toCatalogItem(resource)
                }
                // A failed save throws and ends the loop at once; earlier pages stay saved.
                if (!repo.saveCatalogItems(catalogItems)) throw DisplayableException("保存公共资源失败")

                notifyResourcesUpdated(identity)
                syncResourceFiles(identity, catalogItems, checkAutoUpdate = true)
            }
        } finally {
            // The final notify and cleanup run only while the identity still matches.
            if (matchesIdentity(identity)) {
                notifyResourcesUpdated(identity)
                bibleBl.removeResource("")
            }
        }
    }

    /**
     * Every purchased resource is forced to autoUpdate = 1, so with checkAutoUpdate = true each
     * file id found also goes into the auto-update list.
     */
    private suspend fun updatePurchasedResources(identity: RepoIdentity<UserResourceRepository>) {
        val repo = identity.repository
        var pages = 0
        while (pages++ < SYNC_LOOP_LIMIT) {
            if (!matchesIdentity(identity)) return
            val cursor = repo.getCatalogVersion()
            val resources = belteLixApi.fetchPurchasedResources(cursor).orEmpty()
            if (!matchesIdentity(identity)) return
            if (resources.isEmpty()) {
                break
            }

            val catalogItems = resources.map { resource ->
                toCatalogItem(resource, purchasedUserSyncKeyRemap = true).copy(autoUpdate = 1)
            }
            if (!repo.saveCatalogItems(catalogItems)) throw DisplayableException("保存已购资源更新失败")

            notifyResourcesUpdated(identity)
            syncResourceFiles(identity, catalogItems, checkAutoUpdate = true)

            notifyResourcesUpdated(identity)
        }
    }

    /**
     * Each page writes two tables: catalog details first, then the purchase list, with an identity
     * check between them.
     */
    private suspend fun updatePurchases(identity: RepoIdentity<UserResourceRepository>) {
        val repo = identity.repository
        var pages = 0
        while (pages++ < SYNC_LOOP_LIMIT) {
            if (!matchesIdentity(identity)) return
            val cursor = repo.getPurchasesCursor()
            val purchases = belteLixApi.fetchPurchases(cursor).orEmpty()
            if (!matchesIdentity(identity)) return
            if (purchases.isEmpty()) {
                break
            }

            // Purchases without a resourceDetail give no catalog item but still give a purchase
            // item, so the two lists can differ in length.
            val catalogItems = purchases.mapNotNull { purchase ->
                purchase.resourceDetail?.let { detail ->
                    toCatalogItem(detail, purchasedUserSyncKeyRemap = true)
                }
            }
            val purchaseItems = purchases.map { toPurchaseItem(it) }
            // If no purchase on the page carries details, the loop stops even though purchases
            // came back, and that page's purchase list is not saved.
            if (purchaseItems.isEmpty() || catalogItems.isEmpty()) {
                break
            }

            if (!repo.saveCatalogItems(catalogItems)) throw DisplayableException("保存购买资源详情失败")

            notifyResourcesUpdated(identity)
            // Auto-update is not checked here, so only default resources are queued for download.
            syncResourceFiles(identity, catalogItems, checkAutoUpdate = false)

            if (!matchesIdentity(identity)) return
            if (!repo.savePurchases(purchaseItems)) throw DisplayableException("保存购买列表失败")

            notifyResourcesUpdated(identity)
        }
    }

    /**
     * Categories, series and types follow the same cursor, fetch, map and save loop, with no file
     * downloads.
     */
    private suspend fun updateResourceCategories(identity: RepoIdentity<UserResourceRepository>) {
        val repo = identity.repository
        var pages = 0
        while (pages++ < SYNC_LOOP_LIMIT) {
            if (!matchesIdentity(identity)) return
            val cursor = repo.getCategoriesCursor()
            val categories = belteLixApi.fetchResourceCategories(cursor).orEmpty()
            if (!matchesIdentity(identity)) return
            if (categories.isEmpty()) {
                break
            }

            val categoryEntities = categories.map { toCategorySyncEntity(it) }
            if (!repo.saveCategories(categoryEntities)) throw DisplayableException("保存资源分类失败")

            notifyResourcesUpdated(identity)
        }
    }

    private suspend fun updateResourceSeries(identity: RepoIdentity<UserResourceRepository>) {
        val repo = identity.repository
        var pages = 0
        while (pages++ < SYNC_LOOP_LIMIT) {
            if (!matchesIdentity(identity)) return
            val cursor = repo.getSeriesCursor()
            val series = belteLixApi.fetchResourceSeries(cursor).orEmpty()
            if (!matchesIdentity(identity)) return
            if (series.isEmpty()) {
                break
            }

            val seriesEntities = series.map { toSeriesSyncEntity(it) }
            if (!repo.saveSeries(seriesEntities)) throw DisplayableException("保存资源系列失败")

            notifyResourcesUpdated(identity)
        }
    }

    private suspend fun updateResourceTypes(identity: RepoIdentity<UserResourceRepository>) {
        val repo = identity.repository
        var pages = 0
        while (pages++ < SYNC_LOOP_LIMIT) {
            if (!matchesIdentity(identity)) return
            val cursor = repo.getTypesCursor()
            val types = belteLixApi.fetchResourceTypes(cursor).orEmpty()
            if (!matchesIdentity(identity)) return
            if (types.isEmpty()) {
                break
            }

            val typeEntities = types.map { toTypeSyncEntity(it) }
            if (!repo.saveTypes(typeEntities)) throw DisplayableException("保存资源类型失败")

            notifyResourcesUpdated(identity)
        }
    }

    /**
     * Trials are saved as catalog items with status set to 2 and also as trial items.
     */
    private suspend fun updateTrialResources(identity: RepoIdentity<UserResourceRepository>) {
        val repo = identity.repository
        var pages = 0
        while (pages++ < SYNC_LOOP_LIMIT) {
            if (!matchesIdentity(identity)) return
            val cursor = repo.getTrialCursor()
            val trials = belteLixApi.fetchTrialResources(cursor).orEmpty()
            if (!matchesIdentity(identity)) return
            if (trials.isEmpty()) {
                break
            }

            val trialItems = trials.map { toTrialItem(it) }
            val catalogItems = trials.mapNotNull { trial ->
                trial.resourceDetail?.let { detail ->
                    toCatalogItem(
                        detail,
                        purchasedUserSyncKeyRemap = true
                    ).copy(status = 2)
                }
            }
            // Keeps only catalog items whose repository download state is neither 1 nor 0; for
            // states 0, 1 and 2, only the item with 2 is saved and synced.
            val downloadFilteredResources = catalogItems.filter {
                val downloadState = repo.getDownloadState(it.resourceId)
                downloadState != 1 && downloadState != 0
            }
            if (downloadFilteredResources.isNotEmpty()) {
                if (!repo.saveCatalogItems(downloadFilteredResources)) throw DisplayableException("保存试用资源失败")
                notifyResourcesUpdated(identity)
                syncResourceFiles(identity, downloadFilteredResources, checkAutoUpdate = true)
            }

            if (!matchesIdentity(identity)) return
            // Trial items are saved even when the download filter removed every catalog item.
            if (trialItems.isNotEmpty() && !repo.saveTrialItems(trialItems)) throw DisplayableException("保存试用列表失败")

            notifyResourcesUpdated(identity)
        }
    }

    /**
     * Catalog items are built straight from each updated trial with status set to 2; nothing is
     * downloaded here.
     */
    private suspend fun updateUpdatedTrialResources(identity: RepoIdentity<UserResourceRepository>) {
        val repo = identity.repository
        var pages = 0
        while (pages++ < SYNC_LOOP_LIMIT) {
            if (!matchesIdentity(identity)) return
            val cursor = repo.getUpdatedTrialCursor()
            val updatedTrials = belteLixApi.fetchUpdatedTrialResources(cursor).orEmpty()
            if (!matchesIdentity(identity)) return
            if (updatedTrials.isEmpty()) {
                break
            }

            // With duplicate resource ids, associate keeps the last syncKey for each id.
            val syncKeyUpdates = updatedTrials.associate { it.resourceId to it.syncKey }
            val catalogItems = updatedTrials.map {
                toCatalogItem(it, purchasedUserSyncKeyRemap = true).copy(status = 2)
            }
            val downloadFilteredResources = catalogItems.filter {
                val downloadState = repo.getDownloadState(it.resourceId)
                downloadState != 1 && downloadState != 0
            }
            if (downloadFilteredResources.isNotEmpty()) {
                // Sync keys are written for every fetched item, but catalog rows only for items
                // that pass the download filter, and only when at least one does.
                if (!repo.updateSyncKeys(syncKeyUpdates)) throw DisplayableException("更新试用资源 syncKey 失败")
                if (!repo.saveCatalogItems(downloadFilteredResources)) throw DisplayableException("保存试用资源更新失败")
                notifyResourcesUpdated(identity)
            }
        }
    }

    /**
     * Builds one repository identity from a database open callback and a release callback, then
     * runs each task whose API type appears in the status set, all through handleResultException
     * with the same result.
     */
    override suspend fun runSyncTasks(apiStatusList: Set<ApiStatusEntity>): SyncResult {
        // 执行同步任务
        val result = SyncResult.success()
        val identity = createRepoIdentity(
            { dataRepository.getUserResourceDatabase() },
            { _, repository -> dataRepository.releaseUserDatabase(repository) }
        )

        // The order is fixed: types, categories, series, public resources, purchases, purchased
        // resources, trials, then updated trials.
        if (apiStatusList.any { it.apiTypeEnum == ApiType.ResourceType }) {
            handleResultException(result) { updateResourceTypes(identity) }
        }
        if (apiStatusList.any { it.apiTypeEnum == ApiType.ResourceCategory }) {
            handleResultException(result) { updateResourceCategories(identity) }
        }
        if (apiStatusList.any { it.apiTypeEnum == ApiType.ResourceSeries }) {
            handleResultException(result) { updateResourceSeries(identity) }
        }
        if (apiStatusList.any { it.apiTypeEnum == ApiType.PublicResource }) {
            handleResultException(result) { updatePublicResources(identity) }
        }
        if (apiStatusList.any { it.apiTypeEnum == ApiType.Purchase }) {
            handleResultException(result) { updatePurchases(identity) }
        }
        if (apiStatusList.any { it.apiTypeEnum == ApiType.UserResource }) {
            handleResultException(result) { updatePurchasedResources(identity) }
        }
        if (apiStatusList.any { it.apiTypeEnum == ApiType.TrialResource }) {
            handleResultException(result) { updateTrialResources(identity) }
        }
        if (apiStatusList.any { it.apiTypeEnum == ApiType.UpdatedTrialResource }) {
            handleResultException(result) { updateUpdatedTrialResources(identity) }
        }

        return result
    }

    override suspend fun syncChanges() {
    }
}
