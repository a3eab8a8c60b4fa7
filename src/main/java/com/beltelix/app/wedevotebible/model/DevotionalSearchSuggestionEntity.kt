/*
 * Serializable search suggestion whose raw type string is turned into an enum whenever it is read.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DevotionalSearchSuggestionEntity(
    val keyword: String,
    val suggestionType: String,
    val channelId: Long = 0L
) {
    /**
     * It is recomputed on every access, and because it has no backing field the serializer leaves
     * it out.
     */
    val suggestionTypeEnum: DevotionalSearchSuggestionType
        get() = DevotionalSearchSuggestionType.fromValue(suggestionType)
}
