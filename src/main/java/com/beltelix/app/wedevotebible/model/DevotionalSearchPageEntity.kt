/*
 * Holds one page of devotional search results for kotlinx.serialization, with defaults so absent
 * fields decode as null, zero, false or empty. Getters derive an enum from synonymKind and a
 * corrected keyword from it.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DevotionalSearchPageEntity(
    val list: List<DevotionalSearchItemEntity>? = null,
    val ending: Int = 0,
    val total: Int = 0,
    val typeCounts: Map<String, Int>? = null,
    val itemTypes: List<String>? = null,
    val synonymUsed: List<String>? = null,
    val synonymKind: String = "",
    val keyword: String = "",
    val isFromCache: Boolean = false,
    val truncated: Boolean = false,
    val limit: Int = 0,
) {

    /**
     * Leaves itemTypes, synonymUsed, truncated and limit at their defaults, so correctedKeyword
     * stays empty.
     */
    constructor(list: List<DevotionalSearchItemEntity>?,
                ending: Int,
                total: Int,
                typeCounts: Map<String, Int>?,
                keyword: String,
                isFromCache: Boolean) : this(list, ending, total, typeCounts, synonymKind = "", keyword = keyword, isFromCache = isFromCache) {

    }

    /**
     * Has no backing field, so it is recomputed on each read and not serialized.
     */
    val synonymKindEnum: DevotionalSearchSynonymKind
        get() = DevotionalSearchSynonymKind.fromValue(synonymKind)

    // First non-blank entry of synonymUsed when the search applied a spelling correction.
    val correctedKeyword: String
        get() {
            return if (synonymKindEnum == DevotionalSearchSynonymKind.Correction) {
                // Example: ["", "grace"] yields "grace"; null yields "".
                synonymUsed?.firstOrNull { it.isNotBlank() } ?: ""
            } else {
                ""
            }
        }
}
