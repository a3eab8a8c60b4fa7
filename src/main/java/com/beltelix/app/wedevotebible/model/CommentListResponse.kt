/*
 * Serializable comment page: a nullable Comment list plus an ending integer that defaults to -1.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class CommentListResponse(
    var comments: List<Comment>? = null,
    var ending: Int = -1
)
