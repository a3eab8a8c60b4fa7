/*
 * Serializable article text keyed by article id; missing fields decode as 0L, an empty string or
 * 0.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePublishedArticleContent(
    val articleId: Long = 0L,
    val articleContent: String = "",
    val status: Int = 0
)
