package com.beltelix.app.wedevotebible.model

/**
 * A reading plan as the user's records keep it (field order as UserRecordsRepository builds it);
 * every field has a default, so an empty record is PlanItem().
 */
data class PlanItem(
    val planId: String = "",
    val planName: String = "",
    val planAbbrName: String = "",
    val planType: String = "",
    val planDays: Int = 0,
    val detailRule: String = "",
    val publisher: String = "",
    val publisherUrl: String = "",
    val copyright: String = "",
    val displayOrder: Int = 0,
    val description: String = "",
    val lastUpdateTime: Long = 0L,
    val publishId: Long = 0L,
    val status: Int = 0,
    val picUrl: String = "",
    val fileId: String = "",
    val md5: String = "",
    val language: String = "",
    /** The catalogue plan's categories: category id to the plan's display order in it (CatalogPlanMapper). */
    val categories: Map<Int, Int> = emptyMap(),
)
