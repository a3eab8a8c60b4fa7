package com.beltelix.app.wedevotebible.constants

/**
 * Six sync data kinds, each tied to a Long code from 1 through 6.
 */
enum class SyncDataType(val value: Long) {
    Episode(1),
    MyShareFeed(2),
    GroupAnnouncementHistory(3),
    FeedCommentEditHistory(4),
    GroupFeedHistory(5),
    GroupFeedStream(6)
}
