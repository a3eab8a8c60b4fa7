/*
 * Holds one comment row: the comment, the comment it replies to, and whether reply, edit and
 * delete are allowed. Equality, hashing and text are written out by hand over all six fields.
 */
package app.core

import com.beltelix.app.wedevotebible.model.Comment

class CommentItem(
    val comment: Comment,
    val isReply: Boolean,
    val replyTo: Comment?,
    val canReply: Boolean,
    val canEdit: Boolean,
    val canDelete: Boolean,
) {
    /**
     * Identity short-circuits first. Any differing field makes two items unequal, including a null
     * versus a non-null replyTo.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentItem) return false
        if (comment != other.comment) return false
        if (isReply != other.isReply) return false
        if (replyTo != other.replyTo) return false
        if (canReply != other.canReply) return false
        if (canEdit != other.canEdit) return false
        if (canDelete != other.canDelete) return false
        return true
    }

    /**
     * Folds the six field hashes with multiplier 31 in declaration order, and a null replyTo adds
     * 0, so equal items always hash equally.
     */
    override fun hashCode(): Int {
        var result = comment.hashCode()
        result = 31 * result + isReply.hashCode()
        result = 31 * result + (replyTo?.hashCode() ?: 0)
        result = 31 * result + canReply.hashCode()
        result = 31 * result + canEdit.hashCode()
        result = 31 * result + canDelete.hashCode()
        return result
    }

    /**
     * The printed label is FeedCommentRow, not the class name.
     */
    override fun toString(): String {
        return "FeedCommentRow(comment=$comment, isReply=$isReply, replyTo=$replyTo, canReply=$canReply, canEdit=$canEdit, canDelete=$canDelete)"
    }
}
