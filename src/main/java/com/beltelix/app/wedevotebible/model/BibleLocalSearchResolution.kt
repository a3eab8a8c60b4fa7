/*
 * Bundles a position, primary search type, keyword and page, a fuzzy keyword and total, and two
 * whole-Bible totals; every field has a default, so the no-argument constructor is valid.
 */
package com.beltelix.app.wedevotebible.model

data class BibleLocalSearchResolution(
    val position: BiblePositionEntity = BiblePositionEntity(),
    val primaryType: BibleSearchType = BibleSearchType.Exact,
    val primaryKeyword: String = "",
    val primaryPage: BibleSearchPage = BibleSearchPage(),
    val fuzzyKeyword: String = "",
    val fuzzyTotal: Long = 0,
    val wholeBiblePrimaryTotal: Long = 0,
    val wholeBibleFuzzyTotal: Long = 0
)
