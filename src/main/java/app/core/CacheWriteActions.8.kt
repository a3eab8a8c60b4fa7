/*
 * Builds a per-user holder around a database handle. The constructor stores the store, the
 * resolver and the user id as read-only properties, then asks the store for a database by passing
 * it the resolver and that id. The handle is fetched once, while the object is being built, so
 * each instance stays bound to one user for its whole lifetime.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.constants.SubscribeStatus
import com.beltelix.app.wedevotebible.constants.SyncDataType
import com.beltelix.app.wedevotebible.constants.SyncStatus
import com.beltelix.app.wedevotebible.constants.SyncType
import com.beltelix.app.wedevotebible.model.Comment
import com.beltelix.app.wedevotebible.model.CommentModel
import com.beltelix.app.wedevotebible.model.Criteria
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeModel
import com.beltelix.app.wedevotebible.model.DownloadInfoModel
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.GeneralStatus
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupActionType
import com.beltelix.app.wedevotebible.model.GroupMemberModel
import com.beltelix.app.wedevotebible.model.GroupMemberStatus
import com.beltelix.app.wedevotebible.model.GroupMessageModel
import com.beltelix.app.wedevotebible.model.GroupMessageStatus
import com.beltelix.app.wedevotebible.model.GroupModel
import com.beltelix.app.wedevotebible.model.GroupRoleType
import com.beltelix.app.wedevotebible.model.MediaFileCountSizeInfo
import com.beltelix.app.wedevotebible.model.SubscribedChannelEntity
import com.beltelix.app.wedevotebible.model.SubscribedChannelModel
import com.beltelix.app.wedevotebible.model.SubscribedChannelStatusEntity
import com.beltelix.app.wedevotebible.model.SyncInfoEntity
import com.beltelix.app.wedevotebible.model.SyncInfoModel
import com.beltelix.app.wedevotebible.model.mapToCommentEntity
import com.beltelix.app.wedevotebible.model.mapToGroupEntity
import com.beltelix.app.wedevotebible.network.model.ResponseVideoSubtitles

/**
 * Because every stored value is a val, the database handle cannot drift out of step with the
 * store, resolver or user it was opened for.
 */
class CacheWriteActions(
        val cacheStore: SyncLock,
        val imageUrlResolver: SdkConfig,
        userId: String,
        mapper: EntityMapper,
) {
    /** The user id this store is scoped to. */
    val userId: String = userId
    /**
     * Runs during construction, after the properties above are set; any exception from
     * openOrGetDatabase escapes the constructor, so no instance is created.
     */
    val database = cacheStore.openOrGetDatabase(imageUrlResolver, userId)
}
