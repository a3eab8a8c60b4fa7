/*
 * Serializable comment record; an id or content missing from the input takes its default value.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class EpubCommentEntity(
    val id: String = "",
    val content: String = ""
)
