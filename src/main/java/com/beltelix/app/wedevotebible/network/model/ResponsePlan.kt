package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/** A catalogue plan as GET /v3/plans lists it (the fields CatalogPlanMapper's buildPlanItem reads). */
@Serializable
data class ResponsePlan(
    val planId: String = "",
    val planName: String = "",
    val planAbbrName: String = "",
    val planDays: Long = 0,
    val detailRule: String = "",
    val publisher: String = "",
    val publisherUrl: String = "",
    val copyright: String = "",
    val displayOrder: Long = 0,
    val planDescription: String = "",
    val lastUpdateTime: Long = 0,
    val publishId: Long = 0,
    val status: Long = 0,
    val squareCoverImgPath: String = "",
    val fileId: String = "",
    val md5: String = "",
    val language: String = "",
    val categories: List<ResponsePlanCategoryMap>? = null,
)
