/*
 * Parameters for one devotional search. Unless they are overridden, it covers all resource types
 * sorted by relevance, with from 0 and size 16.
 */
package com.beltelix.app.wedevotebible.model

data class DevotionalSearchRequestEntity(
    val keywords: String,
    val language: String,
    val locale: String,
    val resourceType: DevotionalSearchResourceType = DevotionalSearchResourceType.All,
    val sortType: DevotionalSearchSortType = DevotionalSearchSortType.Relevance,
    val from: Int = 0,
    val size: Int = 16,
    val itemTypes: String = "resource,publisher_card,episode,series"
)
