/*
 * Builds one group-feed status entry for each cached group with full features enabled, skipping
 * all other groups.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity

/**
 * Returns an empty list when no cached group qualifies.
 */
internal fun buildGroupFeedStatuses(cacheWriteActions: CacheWriteActions): List<ApiStatusEntity> {
    return cacheWriteActions.listGroups()
        .filter { it.isFullFeaturesEnabled }
        .map { group ->
            ApiStatusEntity(ApiType.GroupFeeds.value, group.groupId, 1L)
        }
}
