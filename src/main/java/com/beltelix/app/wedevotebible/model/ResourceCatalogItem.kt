/*
 * Holds one resource catalog entry as immutable values, with its attribute and file lists nested
 * inside, so one object carries the whole entry.
 */
package com.beltelix.app.wedevotebible.model

/**
 * Every property has a default (empty strings, zero numbers, empty lists), so an instance can be
 * built with no arguments; equals and copy also cover the nested lists.
 */
data class ResourceCatalogItem(
    val resourceId: String = "",
    val resourceTypeId: String = "",
    val categoryId: String = "",
    val seriesId: Long = 0,
    val resourceName: String = "",
    val resourceAbbrName: String = "",
    val resourceDescription: String = "",
    val copyright: String = "",
    val language: String = "",
    val author: String = "",
    val displayOrder: Int = 0,
    val status: Int = 0,
    val remark: String = "",
    val picUrl: String = "",
    val source: String = "",
    val relateResourceIds: String = "",
    val resourceExternalLink: String = "",
    val defaultResource: Int = 0,
    val publicFlag: Int = 0,
    val dataFileName: String = "",
    val syncKey: Long = 0,
    val userSyncKey: Long = 0,
    val autoUpdate: Int = 0,
    val attributes: List<ResourceAttributeItem> = emptyList(),
    val files: List<ResourceFileItem> = emptyList()
)
