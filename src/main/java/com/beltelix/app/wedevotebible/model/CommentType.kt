/*
 * Comment kinds keyed by their wire string, with Unknown as the fallback.
 */
package com.beltelix.app.wedevotebible.model

enum class CommentType(val value: String) {
    Comment("comment"),
    Reply("reply"),
    Unknown("");

    companion object {
        /**
         * Any string other than "comment" or "reply", including the empty one, gives Unknown.
         */
        fun contentOf(value: String): CommentType {
            return when (value) {
                Comment.value -> Comment
                Reply.value -> Reply
                else -> Unknown
            }
        }
    }
}
