package app.core

import com.beltelix.app.wedevotebible.model.GroupRoleType

/**
 * The viewer of a feed's comments: the user, their group role and the feed's author.
 */
data class FeedCommentViewer(
    val userId: String,
    val role: GroupRoleType,
    val feedAuthorId: String,
)
