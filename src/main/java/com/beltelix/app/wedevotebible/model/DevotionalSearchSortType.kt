/*
 * Sort orders a search can request, each with its string form.
 */
package com.beltelix.app.wedevotebible.model

enum class DevotionalSearchSortType(val value: String) {
    Relevance("relevance"),
    Newest("newest")
}
