/*
 * Maps network plan and category responses into the app's PlanItem and PlanCategoryItem models.
 * The constructor-style functions at the top only delegate to the extension builders, so both call
 * styles give the same result.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PlanCategoryItem
import com.beltelix.app.wedevotebible.model.PlanItem
import com.beltelix.app.wedevotebible.network.model.ResponsePlan
import com.beltelix.app.wedevotebible.network.model.ResponsePlanCategory

fun PlanCategoryItem(category: ResponsePlanCategory): PlanCategoryItem = category.buildPlanCategoryItem()

fun PlanItem(plan: ResponsePlan): PlanItem = plan.buildPlanItem()

fun ResponsePlanCategory.buildPlanCategoryItem(): PlanCategoryItem =
    PlanCategoryItem(
        categoryId = categoryId.toInt(),
        categoryName = categoryName,
        displayOrder = displayOrder.toInt(),
        description = categoryDescription,
        status = status.toInt(),
        publishId = publishId,
        picUrl = coverImgPath,
        language = language
    )

/**
 * System plans get a namespaced id: planId 12 becomes "SYSPLAN_12", with planType fixed to
 * "SYSPLAN" and the cover taken from the square image path.
 */
fun ResponsePlan.buildPlanItem(): PlanItem =
    PlanItem(
        planId = "SYSPLAN_$planId",
        planName = planName,
        planAbbrName = planAbbrName,
        planType = "SYSPLAN",
        planDays = planDays.toInt(),
        detailRule = detailRule,
        publisher = publisher,
        publisherUrl = publisherUrl,
        copyright = copyright,
        displayOrder = displayOrder.toInt(),
        description = planDescription,
        lastUpdateTime = lastUpdateTime,
        publishId = publishId,
        status = status.toInt(),
        picUrl = squareCoverImgPath,
        fileId = fileId,
        md5 = md5,
        language = language,
        categories = (categories ?: emptyList()).associate { it.categoryId.toInt() to it.displayOrder.toInt() }
    )
