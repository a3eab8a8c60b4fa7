/*
 * Holds serializable search output: word and hit lists plus ending and total integers, defaulting
 * to empty or zero.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

@Serializable
data class SearchResult(
    var words: List<String> = listOf(),
    var list: List<SearchItem> = listOf(),
    var ending: Int = 0,
    var total: Int = 0
)
