/*
 * Holds one activity's title, cover image URL and its list of feeds.
 */
package app.core

import com.beltelix.app.wedevotebible.model.Feed

data class GroupPlanReflections(
    val activityId: String,
    val title: String,
    val coverUrl: String,
    val feeds: List<Feed>
)
