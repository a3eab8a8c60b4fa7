/*
 * Holds one devotional search result for kotlinx.serialization, keeping the raw strings for type,
 * resource type and match source. Computed properties convert those strings to enums on each read.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a payload missing any key still decodes, giving an empty string,
 * zero, false or null highlights.
 */
@Serializable
data class DevotionalSearchItemEntity(
    val itemType: String = "",
    val tier: Int = 0,
    val score: Double = 0.0,
    val resourceId: String = "",
    val channelId: Long = 0,
    val resourceName: String = "",
    val resourceType: String = "",
    val publisherId: String = "",
    val publisherName: String = "",
    val publisherDesc: String = "",
    val logo: String = "",
    val resourceCount: Int = 0,
    val description: String = "",
    val contentTitle: String = "",
    val episodeId: String = "",
    val albumId: String = "",
    val episodeTotal: Int = 0,
    val durationSeconds: Long = 0,
    val status: String = "",
    val isFinished: Boolean = false,
    val isNew: Boolean = false,
    val matchSource: String = "",
    val cover: String = "",
    val highlights: List<DevotionalSearchHighlightEntity>? = null
) {
    /**
     * Recomputed through fromValue on every access and never stored.
     */
    val itemTypeEnum: DevotionalSearchItemType
        get() = DevotionalSearchItemType.fromValue(itemType)

    val matchSourceEnum: DevotionalSearchMatchSource
        get() = DevotionalSearchMatchSource.fromValue(matchSource)

    val resourceTypeEnum: DevotionalSearchResourceType
        get() = DevotionalSearchResourceType.fromValue(resourceType)

    /**
     * Either condition alone is enough: tier 4 with any source, or tier 2 with source Synonym,
     * both give true.
     */
    val isSynonymFallback: Boolean
        get() = tier == 4 || matchSourceEnum == DevotionalSearchMatchSource.Synonym
}
