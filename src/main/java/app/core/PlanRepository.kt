package app.core

import com.beltelix.app.wedevotebible.model.PlanCategoryItem
import com.beltelix.app.wedevotebible.model.PlanItem

/** The plan catalogue of plan.db as PlanSyncModule fills it: the newest publishIds held and the saves of fetched pages. */
class PlanRepository(private val queries: PlanQueries) {
    val categorySyncTime: Long get() = queries.maxPlanCategoryPublishIdQuery().executeAsOne()

    val planSyncTime: Long get() = queries.maxPlanPublishIdQuery().executeAsOne()

    fun savePlanCategories(items: List<PlanCategoryItem>): Boolean = runCatching {
        queries.transaction {
            items.forEach { queries.insertPlanCategory(it.categoryId.toLong(), it.categoryName, it.displayOrder.toLong(), it.description, it.status.toLong(), it.publishId, it.picUrl, it.language) }
        }
    }.isSuccess

    /** Each plan with its category map, the map replaced as the server gives it. */
    fun savePlans(items: List<PlanItem>): Boolean = runCatching {
        queries.transaction {
            items.forEach { p ->
                queries.insertPlan(p.planId, p.planName, p.planAbbrName, p.planType, p.planDays.toLong(), p.detailRule, p.publisher, p.publisherUrl,
                    p.copyright, p.displayOrder.toLong(), p.description, p.lastUpdateTime, p.publishId, p.status.toLong(), p.picUrl, p.fileId, p.md5, p.language)
                queries.deletePlanCategoryMap(p.planId)
                p.categories.forEach { (categoryId, order) -> queries.insertPlanCategoryMap(categoryId.toLong(), p.planId, order.toLong()) }
            }
        }
    }.isSuccess
}

/** The plan catalogue's store over plan.db, the file the plan screens read (ServiceLocator.groupPlanBl). */
fun DBCache.getPlanRepository(): PlanRepository = PlanRepository(PlanQueries(DatabaseInitializer.instance.driver("plan.db")))
