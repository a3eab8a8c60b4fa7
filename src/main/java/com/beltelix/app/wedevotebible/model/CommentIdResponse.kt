/*
 * Serializable response that carries a comment id and a feed id, both empty by default.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class CommentIdResponse(
    var commentId: String = "",
    var feedId: String = ""
)
