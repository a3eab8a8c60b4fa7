/*
 * Pulls plan categories and plans from the API into the plan repository; it is read-only, so
 * syncChanges uploads nothing. runSyncTasks updates categories before plans, each only if its API
 * type is in the status set. Each update fetches page by page and saves each page. It then reports
 * the number of saved rows through onDataChanged, which by default forwards to the notification
 * center.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity

class PlanSyncModule(
    syncBl: SyncBusinessLogic,
    private val onDataChanged: (DataType, Int) -> Unit = { t, c -> syncDataType(syncBl, t, c) },
) : SyncModule(syncBl) {

    override val syncApiTypes: Set<ApiType> = setOf(
        ApiType.PlanCategory, ApiType.Plan,
    )

    val planRepo get() = dataRepository.getPlanRepository()

    override suspend fun runSyncTasks(apiStatusList: Set<ApiStatusEntity>): SyncResult {
        // Returns success whenever no exception escapes, even if nothing was fetched.
        if (apiStatusList.any { it.apiTypeEnum == ApiType.PlanCategory }) updateCategories()
        if (apiStatusList.any { it.apiTypeEnum == ApiType.Plan }) updatePlans()
        return SyncResult.success()
    }

    override suspend fun syncChanges() {
        // 只读模块，无需上传
    }

    /** 计划分类同步 */
    suspend fun updateCategories() {
        var totalUpdated = 0
        try {
            for (round in 0 until MAX_PAGES) {
                // The sync time is read again from the repository on every round, not kept as a
                // local cursor.
                val cats = belteLixApi.fetchPlanCategories(planRepo.categorySyncTime)
                // A null or empty page ends the loop; otherwise it stops after MAX_PAGES rounds.
                if (cats.isNullOrEmpty()) break

                val items = cats.map { PlanCategoryItem(it) }
                if (!planRepo.savePlanCategories(items)) {
                    throw ApiException("保存计划分类失败")
                }
                totalUpdated += cats.size
            }
        } finally {
            // Runs even when a save throws, so pages saved before the failure are still reported;
            // a count of zero sends nothing.
            if (totalUpdated > 0) {
                onDataChanged(DataType.PlanCategory, totalUpdated)
            }
        }
    }

    /** 计划同步 */
    suspend fun updatePlans() {
        var totalUpdated = 0
        try {
            for (round in 0 until MAX_PAGES) {
                val plans = belteLixApi.fetchPlans(planRepo.planSyncTime)
                if (plans.isNullOrEmpty()) break

                val items = plans.map { PlanItem(it) }
                if (!planRepo.savePlans(items)) {
                    throw ApiException("保存计划及分类映射失败")
                }
                totalUpdated += plans.size
            }
        } finally {
            if (totalUpdated > 0) {
                onDataChanged(DataType.Plan, totalUpdated)
            }
        }
    }

    companion object {
        // 分页拉取的最大轮数
        private const val MAX_PAGES = 20001

        private fun syncDataType(syncBl: SyncBusinessLogic, type: DataType, count: Int) {
            syncBl.notificationCenter.dataChanged(type, count)
        }
    }
}
