/*
 * Serializable request that posts one feed item to a list of group ids; every field has an empty
 * default, so a caller can set only what it needs.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.beltelix.app.wedevotebible.network.GroupIdsCreateFeedRequest")
data class GroupIdsCreateFeedRequest(
    var groupIds: List<String>? = emptyList(),
    var activityId: String = "",
    var sessionId: String = "",
    var feedType: String = "",
    var feedContent: String = "",
    var extraInfo: String = "",
    var shareEntry: String = ""
)
