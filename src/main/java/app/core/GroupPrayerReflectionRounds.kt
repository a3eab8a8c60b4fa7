/*
 * Holds reflection practices together with feeds grouped by activity key, plus an optional string
 * map captured at fetch time.
 */
package app.core

import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.GroupPrayerReflectionPractice

data class GroupPrayerReflectionRounds(
    val practices: List<GroupPrayerReflectionPractice>,
    val feedsByActivity: Map<String, List<Feed>>,
    val localContentsAtFetch: Map<String, String> = emptyMap(),
)
