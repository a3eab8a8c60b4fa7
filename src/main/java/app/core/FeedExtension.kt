package app.core

import android.app.Activity
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupManageAction

/** The feed rules the feed screens share: what a list shows, who may edit or manage a feed, whose page opens. */
object FeedExtension {
    private val shown = FeedType.all

    fun isDisplayable(type: FeedType): Boolean = type in shown

    /** Only one's own plain posts and reflections are edited; the rest are deleted only. */
    fun isEditable(feed: Feed): Boolean = feed.userId == ServiceLocator.sessionBl().currentUserId() &&
        feed.feedTypeEnum in setOf(FeedType.Direct, FeedType.Reflection, FeedType.AdminPostGeneral)

    /** The author or one who manages the group's posts. */
    fun canManageFeed(group: Group?, userId: String): Boolean = group != null &&
        (userId == ServiceLocator.sessionBl().currentUserId() || group.roleType.canPerform(GroupManageAction.ManageAnnouncement))

    /** Runs [open] when the author is still one of [groupId]'s members. */
    fun checkUserAccess(activity: Activity, groupId: String, userId: String, open: () -> Unit) {
        if (ServiceLocator.groupBl.getGroupMember(groupId, userId)?.status == GroupBl.STATUS_NORMAL) open()
        else ToastUtils.showToast(LocalizedStrings.feedGroupNotFound, false)
    }
}

/** The feed types a group's feeds list reads. */
val PlanNavigator.PLAN_FEED_TYPE_FILTER: List<FeedType> get() = FeedType.entries.filter { FeedExtension.isDisplayable(it) }

fun PlanNavigator.isSupportedFeedType(type: FeedType): Boolean = FeedExtension.isDisplayable(type)

/** A feed shared to several groups at once carries its batch's id. */
fun PlanNavigator.isShareBatchFeed(feed: Feed): Boolean = feed.shareBatchId.isNotEmpty()

fun shouldReloadFeeds(changed: Boolean, feedAdded: Boolean, empty: Boolean): Boolean = changed || feedAdded || empty

/** A feeds sync that succeeded has kept what the server changed, so the list reads the store again. */
fun SyncResult.hasChanges(): Boolean = status == ResultStatus.Success
