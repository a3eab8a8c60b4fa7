/*
 * Holds a comment draft's text, reply target and hint name.
 */
package com.beltelix.app.wedevotebible.model

data class CommentDraftDetailEntity(
    val text: String = "",
    val replyCommentId: String = "",
    val hintUserName: String = ""
)
