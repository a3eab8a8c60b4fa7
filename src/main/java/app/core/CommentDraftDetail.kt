/*
 * Serializable comment draft with a fixed serial name; fields missing from input decode to
 * defaults.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.beltelix.app.wedevotebible.storage.CommentDraftDetail")
data class CommentDraftDetail(
    val text: String = "",
    val replyCommentId: String = "",
    val hintUserName: String = "",
)
