package app.core

import android.app.Activity
import com.beltelix.app.wedevotebible.model.GroupActivity

/** The group page's ways out, on ActivityUtils' screens. */
object Navigator {
    fun openGroupMessages(activity: Activity, groupId: String) = ActivityUtils.openGroupNotifications(activity, true)

    fun openCreateFeed(activity: Activity, activityId: String?, sessionId: String, groupIdList: ArrayList<String>, shareId: String = "", announcementId: String? = null) =
        ActivityUtils.openCreateFeed(activity, activityId, sessionId, groupIds = groupIdList, editMyShareShareBatchId = shareId.ifEmpty { null }, announcementId = announcementId)

    fun openPlan(activity: Activity, groupId: String) = ActivityUtils.openAllPlans(activity, groupId)

    fun openShareRequest(activity: Activity, groupId: String, openShareSheet: Boolean) = ActivityUtils.openGroupPrayerWall(activity, groupId, openShareSheet)

    fun openGroupStatistics(activity: Activity, groupId: String) = ActivityUtils.openGroupPractices(activity, groupId)

    fun openGroupEditor(activity: Activity, groupId: String) = ActivityUtils.openGroupAnnouncements(activity, groupId)

    fun openGroupPrayer(activity: Activity, groupId: String) = ActivityUtils.openGroupPrayerWall(activity, groupId)

    fun openGroupFeed(activity: Activity, groupId: String, activityId: String?, sessionId: String) = ActivityUtils.openFeedsList(activity, groupId)

    fun openGroupPractice(activity: Activity, groupId: String, practiceId: String) = ActivityUtils.openGroupPrayerPractice(activity, groupId, practiceId)

    fun openGroupPlan(activity: Activity, groupActivity: GroupActivity) = ActivityUtils.goToGroupNormalPlanActivity(activity, groupActivity)

    fun openGroupInfo(activity: Activity, groupId: String) = ActivityUtils.openGroupAnnouncements(activity, groupId)

    fun openFeed(activity: Activity, feedId: String, groupId: String, isCommentsShown: Boolean = false) =
        ActivityUtils.openFeedDetail(activity, feedId, groupId, wantToLeaveComment = isCommentsShown)

    fun openMemberActivity(activity: Activity, activityId: String, userId: String, userAvatarUrl: String, userName: String) =
        ActivityUtils.openPlanStatisticPerson(activity, activityId, userId, userAvatarUrl, userName)

    fun openGroupActivities(activity: Activity, groupId: String) = ActivityUtils.openGroupPractices(activity, groupId)

    /** One's own post opens in the composer to be edited; [launcher] hears when it is saved. */
    fun openFeedEditor(activity: Activity, activityId: String?, sessionId: String, text: String, groupIds: ArrayList<String>, shareBatchId: String, feedId: String,
                       launcher: androidx.activity.result.ActivityResultLauncher<android.content.Intent>) =
        ActivityUtils.openCreateFeed(activity, activityId, sessionId, initialText = text, groupIds = groupIds, editMyShareShareBatchId = shareBatchId,
            editMyShareFeedId = feedId, resultLauncher = launcher)
}
