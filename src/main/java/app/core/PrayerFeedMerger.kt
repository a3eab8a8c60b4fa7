/*
 * Merges local and online reflection rounds through GroupReflectionBrowse.mergeState. It returns
 * practices with open ones first, then by newest start time, and feeds with duplicates removed,
 * sorted newest first. extractReflectionId returns the reflection id of a feed's first
 * prayer-progress payload, or an empty string.
 */
package app.core

import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.FeedContentPrayProgressPayload
import com.beltelix.app.wedevotebible.model.GroupPrayerReflectionPractice

fun mergeFeeds(
    local: GroupPrayerReflectionRounds,
    online: GroupPrayerReflectionRounds?,
    deletedFeedIds: Set<String>
): Pair<List<GroupPrayerReflectionPractice>, List<Feed>> {
    val roundMerge = GroupReflectionBrowse.mergeState(local, online, deletedFeedIds)
    val browse = GroupReflectionBrowse
    val prayers = roundMerge.practices.sortedWith(
        compareByDescending<GroupPrayerReflectionPractice> { browse.isOpenPractice(it) }
            .thenByDescending { it.startTime }
    )

    val allFeeds = roundMerge.feedsByActivity.values.flatten()
    val seen = mutableSetOf<String>()
    // seen.add returns false for a repeated feedId, so only the first occurrence in flattened
    // order is kept.
    val feeds = allFeeds.filter { seen.add(it.feedId) }.sortedByDescending { it.createTime }

    return prayers to feeds
}

fun Feed.extractReflectionId(): String =
    feedContentObj.blocks.orEmpty()
        .mapNotNull { it.payload as? FeedContentPrayProgressPayload }
        .firstOrNull()?.reflectionId.orEmpty()
