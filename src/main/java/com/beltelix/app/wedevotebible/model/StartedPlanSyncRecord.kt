package com.beltelix.app.wedevotebible.model

/** A started plan as the user records sync moves it, with one '1' or '0' per day in [detailStatus]. */
data class StartedPlanSyncRecord(
    val cloud: CloudSyncRecord = CloudSyncRecord(),
    val instanceId: String = "",
    val planId: String = "",
    val planName: String = "",
    val planAbbrName: String = "",
    val planType: String = "",
    val planDays: Int = 0,
    val publisher: String = "",
    val publisherUrl: String = "",
    val copyright: String = "",
    val displayOrder: Int = 0,
    val description: String = "",
    val picUrl: String = "",
    val startDate: Long = 0L,
    val status: Int = 0,
    val createTime: Long = 0L,
    val endTime: Long = 0L,
    val lastUpdateTime: Long = 0L,
    val detailRule: String = "",
    val fileId: String = "",
    val detailStatus: String = "",
)
