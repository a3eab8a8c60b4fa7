package com.beltelix.app.wedevotebible.model

/**
 * Every field has a default, so an instance can be built with no arguments.
 */
data class ResourceSeriesSyncEntity(
    val seriesId: Long = 0,
    val categoryId: String = "",
    val seriesName: String = "",
    val publicFlag: Int = 0,
    val status: Int = 0,
    val copyright: String = "",
    val description: String = "",
    val displayOrder: Int = 0,
    val syncKey: Long = 0
)
