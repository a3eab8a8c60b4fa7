/*
 * Holds one search history entry: its id, keyword and creation time as a Long.
 */
package com.beltelix.app.wedevotebible.model

data class SearchHistoryEntity(
    val id: String = "",
    val keyword: String = "",
    val createDate: Long = 0
)
