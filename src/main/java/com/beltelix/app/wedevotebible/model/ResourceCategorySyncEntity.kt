/*
 * Holds one resource category as plain values; every field defaults to empty or zero, so an
 * instance can be built with no arguments.
 */
package com.beltelix.app.wedevotebible.model

data class ResourceCategorySyncEntity(
    val categoryId: String = "",
    val resourceTypeId: String = "",
    val categoryName: String = "",
    val categoryDesc: String = "",
    val status: Int = 0,
    val displayOrder: Int = 0,
    val syncKey: Long = 0L,
)
