/*
 * Maps dotted change-hint type strings onto enum constants and classifies them. contentOf turns a
 * raw string into a constant, and unmatched strings become Unknown. The two predicates then sort
 * constants into group-related and group-message-related kinds. isGroupMessageConcerned feeds into
 * isGroupConcerned, so the message kinds are a subset of the group kinds.
 */
package com.beltelix.app.wedevotebible.model

enum class ChangeHintDataType(val value: String) {
    Unknown(""),
    GroupFeedNormalCreate("group.feed.normal.create"),
    GroupFeedNormalDelete("group.feed.normal.delete"),
    GroupFeedCommentCreate("group.feed.comment.create"),
    GroupFeedCommentDelete("group.feed.comment.delete"),
    GroupFeedLikeCreate("group.feed.like.create"),
    GroupFeedLikeDelete("group.feed.like.delete"),
    GroupFeedPlanReadingUpdate("group.feed.system.plan.reading.update"),
    GroupFeedPlanStartedCreate("group.feed.system.plan.started.create"),
    GroupFeedAnnouncementCreate("group.feed.announcement.create"),
    GroupFeedAnnouncementUpdate("group.feed.announcement.update"),
    GroupFeedAnnouncementDelete("group.feed.announcement.delete"),
    GroupMessagePrayWord("group.message.pray.word"),
    GroupMessagePrayPrayed("group.message.pray.prayed"),
    ;

    companion object {
        /**
         * Compares the input exactly and case-sensitively against each constant's value. Any
         * string not listed, such as "group.feed.like.update" or "Group.Feed.Like.Create", yields
         * Unknown instead of throwing. A newly added constant must also get a branch here, or it
         * will parse as Unknown.
         */
        fun contentOf(value: String): ChangeHintDataType {
            return when (value) {
                GroupFeedNormalCreate.value -> GroupFeedNormalCreate
                GroupFeedNormalDelete.value -> GroupFeedNormalDelete
                GroupFeedCommentCreate.value -> GroupFeedCommentCreate
                GroupFeedCommentDelete.value -> GroupFeedCommentDelete
                GroupFeedLikeCreate.value -> GroupFeedLikeCreate
                GroupFeedLikeDelete.value -> GroupFeedLikeDelete
                GroupFeedPlanReadingUpdate.value -> GroupFeedPlanReadingUpdate
                GroupFeedPlanStartedCreate.value -> GroupFeedPlanStartedCreate
                GroupFeedAnnouncementCreate.value -> GroupFeedAnnouncementCreate
                GroupFeedAnnouncementUpdate.value -> GroupFeedAnnouncementUpdate
                GroupFeedAnnouncementDelete.value -> GroupFeedAnnouncementDelete
                GroupMessagePrayWord.value -> GroupMessagePrayWord
                GroupMessagePrayPrayed.value -> GroupMessagePrayPrayed
                else -> Unknown
            }
        }
    }

    /**
     * Returns true for every constant except Unknown. The eleven feed constants are listed
     * directly, and the two pray constants pass through isGroupMessageConcerned, so
     * GroupMessagePrayPrayed returns true. A new constant counts only once it is added here.
     */
    fun isGroupConcerned(): Boolean {
        return this == GroupFeedNormalCreate || this == GroupFeedNormalDelete
                || this == GroupFeedCommentCreate || this == GroupFeedCommentDelete
                || this == GroupFeedLikeCreate || this == GroupFeedLikeDelete
                || this == GroupFeedPlanReadingUpdate || this == GroupFeedPlanStartedCreate
                || this == GroupFeedAnnouncementCreate || this == GroupFeedAnnouncementUpdate
                || this == GroupFeedAnnouncementDelete
                || this.isGroupMessageConcerned()
    }

    /**
     * Only the two pray message types return true, which makes this a narrower subset of
     * isGroupConcerned.
     */
    fun isGroupMessageConcerned(): Boolean {
        return this == GroupMessagePrayWord || this == GroupMessagePrayPrayed
    }
}
