/*
 * Gathers the app's screen navigation. Most public methods build an explicit Intent for one
 * screen, fill it with string-keyed extras that the target screen reads back, and start it,
 * sometimes for a result or with a slide-up transition. Some entry points first decide which
 * screen to show: group plan activities are routed by cancellation, join state and plan status,
 * group details fall back to a remote fetch when the group is not held locally, and login and
 * registration pick their screen from an account extra or the stored entry target. Background work
 * runs through CoroutineUtils.coroutineTask, whose onSuccess callbacks continue the navigation,
 * and two of those paths cast the given Activity to LifecycleOwner. The object keeps no state of
 * its own and reads everything from ServiceLocator or the arguments.
 */
package app.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ralterix.bible.R
import com.ralterix.lib.dialog.CommAlertDialog
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.groups.announcements.GroupAnnouncementDetailActivity
import com.beltelix.app.wedevotebible.groups.announcements.GroupAnnouncementsActivity
import com.beltelix.app.wedevotebible.groups.delete.DeleteGroupActivity
import com.beltelix.app.wedevotebible.groups.detail.GroupDetailActivity
import com.beltelix.app.wedevotebible.groups.detail.GroupPracticesActivity
import com.beltelix.app.wedevotebible.groups.feeds.create.CreateFeedActivity
import com.beltelix.app.wedevotebible.groups.feeds.detail.FeedDetailActivity
import com.beltelix.app.wedevotebible.groups.feeds.list.FeedsListActivity
import com.beltelix.app.wedevotebible.groups.invite.GroupInviteActivity
import com.beltelix.app.wedevotebible.groups.notifications.GroupsNotificationsActivity
import com.beltelix.app.wedevotebible.groups.transfer.TransferGroupOwnerActivity
import com.beltelix.app.wedevotebible.groups.prayer.GroupPrayerGraceActivity
import com.beltelix.app.wedevotebible.groups.prayer.GroupPrayerForMeActivity
import com.beltelix.app.wedevotebible.groups.prayer.GroupPrayerMyRequestActivity
import com.beltelix.app.wedevotebible.groups.prayer.GroupPrayerPracticeActivity
import com.beltelix.app.wedevotebible.groups.prayer.GroupPrayerRequestDetailActivity
import com.beltelix.app.wedevotebible.groups.prayer.GroupPrayerWallActivity
import com.beltelix.app.wedevotebible.groups.reflections.mine.MyReflectionsActivity
import com.beltelix.app.wedevotebible.groups.requests.GroupJoinRequestsActivity
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupActivityStatus
import com.beltelix.app.wedevotebible.model.GroupActivityType
import com.beltelix.app.wedevotebible.model.LoginEntryTarget
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.RegisterEntryTarget
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.model.StartedPlanStatus
import com.beltelix.app.wedevotebible.model.StartedPlanUserStatus
import com.beltelix.app.wedevotebible.plan.AllPlansActivity
import com.beltelix.app.wedevotebible.plan.GroupPlanApplyActivity
import com.beltelix.app.wedevotebible.plan.StartedPlanDetailActivity
import com.beltelix.app.wedevotebible.plan.group.FinishTogetherPlanDetailActivity
import com.beltelix.app.wedevotebible.plan.group.PlanStatisticPersonActivity
import com.beltelix.app.wedevotebible.prayer.detail.PrayerItemDetailActivity
import com.beltelix.app.wedevotebible.prayer.home.PrayerEndedPracticesActivity
import com.beltelix.app.wedevotebible.prayer.home.PrayerHomeActivity
import com.beltelix.app.wedevotebible.prayer.list.PrayerListActivity
import com.beltelix.app.wedevotebible.prayer.reflections.PrayerReflectionDetailActivity
import com.beltelix.app.wedevotebible.prayer.reflections.PrayerReflectionsActivity
import com.beltelix.app.wedevotebible.prayer.room.PrayerRoomActivity
import com.beltelix.app.wedevotebible.prayer.start.PrayerStartActivity
import com.beltelix.app.wedevotebible.user.LoginActivity
import com.beltelix.app.wedevotebible.user.ResetPasswordFirstActivity
import com.beltelix.app.wedevotebible.user.loginentry.LoginEntryActivity
import com.beltelix.app.wedevotebible.user.register.RegisterActivity
import com.beltelix.app.wedevotebible.user.registerentry.RegisterEntryActivity
import com.beltelix.app.wedevotebible.user.share.MyShareActivity

object ActivityUtils {

    /**
     * Opens the join request list for one group. The id goes under "groupId", the key most group
     * screens here share.
     */
    @JvmStatic
    fun openGroupJoinRequests(activity: Activity, groupId: String)
    {
        val intent = Intent(activity, GroupJoinRequestsActivity::class.java)
        intent.putExtra("groupId", groupId)
        activity.startActivity(intent)
    }

    /**
     * Works with any Context. activityId is added only when non-null. A non-Activity context gets
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from outside an
     * activity task.
     */
    @JvmStatic
    fun openMyReflections(context: Context, groupId: String, activityId: String?) {
        val intent = Intent(context, MyReflectionsActivity::class.java)
        intent.putExtra("groupId", groupId)
        if (activityId != null) {
            intent.putExtra("activityId", activityId)
        }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Routes a tap on a group plan activity, with checks in a fixed order. A cancelled activity
     * only shows the ended message, even if the user joined. A joined, finished one opens the
     * finish-together detail, and a joined, running one opens the started-plan detail with the
     * locally stored plan. Otherwise the plan is fetched in the background and handed to
     * handleGroupPlan. The activity must be a LifecycleOwner, or the cast for lifecycleScope
     * throws ClassCastException.
     */
    @JvmStatic
    fun goToGroupNormalPlanActivity(activity: Activity, groupActivity: GroupActivity, sessionId: String = "") {

        if (groupActivity.activityStatusEnum == GroupActivityStatus.Cancelled)
        {
            DialogHelper.showMessageDialog(activity, LocalizedStrings.endedMessage)
            return
        }

        if (groupActivity.isActivityJoined)
        {
            if (groupActivity.activityStatusEnum == GroupActivityStatus.Finished)
            {
                openFinishTogetherPlanDetail(activity, groupActivity.activityId, groupActivity.groupId)
            }
            else
            {
                // Reads the plan from local storage, not the network, keyed by the group
                // participant type and the activity id. sessionId is passed through and is empty
                // by default.
                val startedPlan = ServiceLocator.groupPlanBl.getStartedPlan(PlanParticipantType.Group, groupActivity.activityId)
                val intent =  Intent(activity, StartedPlanDetailActivity::class.java)
                intent.putExtra("planEntity", startedPlan)
                intent.putExtra("sessionId", sessionId)
                activity.startActivity(intent)
            }
            // Joined activities end here. For the rest, the fetch below turns a null plan into an
            // error, so with showErrorMessage set the user sees a failure and handleGroupPlan is
            // never called with nothing.
            return
        }

        //如果未加入，加入之前，先获取该活动对应的group plan
        CoroutineUtils.coroutineTask(activity, (activity as androidx.lifecycle.LifecycleOwner).lifecycleScope,
            backgroundTask = {
                ServiceLocator.groupPlanBl.fetchStartedPlan(groupActivity.activityId) ?: error("No group plan ${groupActivity.activityId}")
            },
            errorLog = "Failed to get group plan ${groupActivity.activityId}",
            showErrorMessage = true,
            onSuccess = { handleGroupPlan(activity, groupActivity, it)}
        )
    }

    /**
     * Looks the activity up only in the locally held group data. When it is not found, nothing
     * happens and no message is shown.
     */
    @JvmStatic
    fun goToGroupActivityById(activity: Activity, activityId: String, sessionId: String = "") {
        ServiceLocator.groupBl.getGroupActivity(activityId)?.let {
            goToGroupNormalPlanActivity(activity, it, sessionId)
        }
    }

    /**
     * Decides what the fetched plan allows, in this order: cancelled plan, finished plan, empty
     * plan name, removal of this user, and otherwise the apply screen. The finishing/destroyed
     * check comes first because the fetch completes asynchronously and the activity may be gone by
     * then. For example, a plan with status Finished and an empty name shows the expired message
     * and never the empty-name toast.
     */
    private fun handleGroupPlan(
        activity: Activity,
        groupActivity: GroupActivity,
        objStartedPlan: StartedPlanEntity
    ) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val planStatus = objStartedPlan.status.planStatus
        if (planStatus == StartedPlanStatus.Cancel) {
            activity.runOnUiThread { showPlanCancelledToast(activity) }
        } else if (planStatus == StartedPlanStatus.Finished) {
            activity.runOnUiThread { showPlanFinishedToast(activity) }
        } else if (objStartedPlan.plan.planName.isEmpty()) {
            activity.runOnUiThread { showPlanNameEmptyError(activity) }
        } else if (objStartedPlan.status.userStatus === StartedPlanUserStatus.Removed) {
            activity.runOnUiThread { showRemovedFromPlanDialog(activity, objStartedPlan, groupActivity) }
        } else {
            openGroupPlanApply(activity, objStartedPlan, groupActivity.groupId)
        }
    }


    /**
     * Despite the name, this shows a message dialog, using the same ended message as a cancelled
     * group activity in goToGroupNormalPlanActivity.
     */
    private fun showPlanCancelledToast(activity: Activity) {
        DialogHelper.showMessageDialog(activity, LocalizedStrings.endedMessage)
    }

    /**
     * Used for a plan whose status is Finished. Like the cancelled case, it shows a dialog rather
     * than a toast.
     */
    private fun showPlanFinishedToast(activity: Activity) {
        DialogHelper.showMessageDialog(activity, LocalizedStrings.planExpired)
    }

    private fun showPlanNameEmptyError(activity: Activity) {
        ToastUtils.showEmptyPlanNameToast(activity)
    }

    /**
     * The dialog is non-cancelable and ignores outside touches, so the user can only leave it
     * through its single middle button. The click is forwarded with the plan and the activity, so
     * onRemovedFromPlanDialogClick can still open the apply screen.
     */
    private fun showRemovedFromPlanDialog(
        activity: Activity,
        startedPlan: StartedPlanEntity,
        groupActivity: GroupActivity
    ) {
        val dlgBuilder = CommAlertDialog.newBuilder(activity)
        dlgBuilder.setTitle(Strings.systemInformationTitle)
            .setMessage(Strings.removedByPlanAdmin)
            .setMiddleText(LocalizedStrings.buttonTitleSure())
            .setCancelable(false)
            .setTouchOutsideCancel(false)
            .setOnViewClickListener{ dialog: Dialog?, ctl: View?, buttonId: Int ->
                onRemovedFromPlanDialogClick(
                    activity,
                    startedPlan,
                    groupActivity,
                    dialog!!,
                    ctl,
                    buttonId.toInt()
                )
            }
            .show()
    }

    /**
     * Only the confirm button continues to the apply screen, which lets a removed user apply
     * again. Any other button id does nothing here.
     */
    private fun onRemovedFromPlanDialogClick(
        activity: Activity,
        startedPlan: StartedPlanEntity,
        groupActivity: GroupActivity,
        dialog: Dialog,
        ctl: View?,
        buttonId: Int
    ) {
        // 3 is the id of the confirm button
        if (buttonId == 3) {
            openGroupPlanApply(activity, startedPlan, groupActivity.groupId)
        }
    }
    /**
     * Opens the practice list of a group, passing only the group id.
     */
    @JvmStatic
    fun openGroupPractices(activity: Activity, groupId: String)
    {
        val intent = Intent(activity, GroupPracticesActivity::class.java)
        intent.putExtra("groupId", groupId)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openGroupPrayerForMe(activity: Activity, groupId: String)
    {
        val intent = Intent(activity, GroupPrayerForMeActivity::class.java)
        intent.putExtra("groupId", groupId)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openGroupPrayerGrace(activity: Activity, groupId: String)
    {
        val intent = Intent(activity, GroupPrayerGraceActivity::class.java)
        intent.putExtra("groupId", groupId)
        activity.startActivity(intent)
    }

    /**
     * Passes both the group id and the subject id, each under its own key.
     */
    @JvmStatic
    fun openGroupPrayerMyRequest(activity: Activity, groupId: String, subjectId: String)
    {
        val intent = Intent(activity, GroupPrayerMyRequestActivity::class.java)
        intent.putExtra("groupId", groupId)
        intent.putExtra("subjectId", subjectId)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openGroupPrayerPractice(activity: Activity, groupId: String, practiceId: String)
    {
        val intent = Intent(activity, GroupPrayerPracticeActivity::class.java)
        intent.putExtra("groupId", groupId)
        intent.putExtra("practiceId", practiceId)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openGroupPrayerRequestDetail(activity: Activity, groupId: String, subjectId: String)
    {
        val intent = Intent(activity, GroupPrayerRequestDetailActivity::class.java)
        intent.putExtra("groupId", groupId)
        intent.putExtra("subjectId", subjectId)
        activity.startActivity(intent)
    }

    /**
     * openShareSheet is always written, so the target reads an explicit false rather than a
     * missing extra.
     */
    @JvmStatic
    fun openGroupPrayerWall(activity: Activity, groupId: String, openShareSheet: Boolean = false)
    {
        val intent = Intent(activity, GroupPrayerWallActivity::class.java)
        intent.putExtra("groupId", groupId)
        intent.putExtra("openShareSheet", openShareSheet)
        activity.startActivity(intent)
    }

    /**
     * Not tied to a group. The only extra is selectVerification, which is always written and false
     * by default.
     */
    @JvmStatic
    fun openGroupNotifications(
        activity: Activity,
        selectVerification: Boolean = false
    ) {
        val intent = Intent(activity, GroupsNotificationsActivity::class.java)
        intent.putExtra("selectVerification", selectVerification)
        activity.startActivity(intent)
    }

    /**
     * A thin alias of startLogin for callers that pass a request code. A negative code still ends
     * in a plain startActivity.
     */
    @JvmStatic
    fun startLoginForResult(activity: Activity, intent: Intent?, requestCode: Int) {
        startLogin(activity, intent, requestCode)
    }

    /**
     * Starts the login flow. loginExtras are copied onto a fresh intent whose class comes from
     * getLoginActivityClass, so an "account" extra in them also chooses the screen. A requestCode
     * of 0 or more starts for a result, and the default -1 starts normally.
     */
    @JvmStatic
    fun startLogin(
        activity: Activity,
        loginExtras: Intent? = null,
        requestCode: Int = -1,
        finishCurrent: Boolean = false
    ) {

        // Does nothing for an activity that is finishing or destroyed, so a late call from a
        // callback starts no login screen and finishes nothing.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val intent = Intent(activity, getLoginActivityClass(loginExtras))
        if (loginExtras != null) {
            intent.putExtras(loginExtras)
        }
        // Written after the extras are copied, so this key always ends up true even if loginExtras
        // carried another value.
        intent.putExtra("authExternalEntrance", true)
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode)
        } else {
            activity.startActivity(intent)
        }

        // Read back from the new intent, so the value comes from loginExtras. When it is set, the
        // slide-up transition is skipped and the system default is kept.
        if (intent.getBooleanExtra("authSwitchFromPeer", false)) {
            // do nothing.
        } else {
            activity.overridePendingTransition(R.anim.translate_from_bottom, R.anim.normal)
        }

        // Finishing happens only after the new screen has been started, and is skipped if the
        // activity is already finishing.
        if (finishCurrent && !activity.isFinishing) {
            activity.finish()
        }
    }
    @JvmStatic
    fun openMyShare(activity: Activity) {
        val intent = Intent(activity, MyShareActivity::class.java)
        activity.startActivity(intent)
    }


    /**
     * A null or empty group id opens nothing and shows no message. The result returns to the
     * activity's onActivityResult with request code 56, so a caller that needs it must check that
     * number.
     */
    @JvmStatic
    fun openGroupPlanApply(activity: Activity, startedPlan: StartedPlanEntity, groupId: String?)
    {
        if (groupId.isNullOrEmpty()) {
            return
        }
        val intent = Intent(activity, GroupPlanApplyActivity::class.java)
        intent.putExtra("planEntity", startedPlan)
        intent.putExtra("groupId", groupId)
        activity.startActivityForResult(intent, 56)
    }


    /**
     * Accepts any Context and adds FLAG_ACTIVITY_NEW_TASK when it is not an Activity. Avatar and
     * name are omitted when empty, so the target must handle their absence. The ids use the
     * capitalised keys PlanId and PlanUserId.
     */
    @JvmStatic
    fun openPlanStatisticPerson(context: Context, planId: String, userId: String, userAvatarUrl: String = "", userName: String = "") {
        val intent = Intent(context, PlanStatisticPersonActivity::class.java)
        intent.putExtra("PlanId", planId)
        intent.putExtra("PlanUserId", userId)
        if (userAvatarUrl.isNotEmpty()) {
            intent.putExtra("userAvatarUrl", userAvatarUrl)
        }
        if (userName.isNotEmpty()) {
            intent.putExtra("userName", userName)
        }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun openPrayerEndedPractices(activity: Activity)
    {
        val intent = Intent(activity, PrayerEndedPracticesActivity::class.java)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openPrayerHome(activity: Activity)
    {
        val intent = Intent(activity, PrayerHomeActivity::class.java)
        activity.startActivity(intent)
    }

    /**
     * groupId is written even when null, so the extra exists but reads back as null.
     */
    @JvmStatic
    fun openPrayerItemDetail(activity: Activity, subjectId: String, groupId: String? = null)
    {
        val intent = Intent(activity, PrayerItemDetailActivity::class.java)
        intent.putExtra("subjectId", subjectId)
        intent.putExtra("groupId", groupId)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openPrayerList(activity: Activity)
    {
        val intent = Intent(activity, PrayerListActivity::class.java)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openPrayerReflectionDetail(activity: Activity, reflectionId: String)
    {
        val intent = Intent(activity, PrayerReflectionDetailActivity::class.java)
        intent.putExtra("reflectionId", reflectionId)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openPrayerReflections(activity: Activity)
    {
        val intent = Intent(activity, PrayerReflectionsActivity::class.java)
        activity.startActivity(intent)
    }

    /**
     * The launch argument travels whole in one extra. The screen then slides up from the bottom,
     * like the login and create-feed screens.
     */
    @JvmStatic
    fun openPrayerRoom(activity: Activity, launch: PrayerRoomLaunch)
    {
        val intent = Intent(activity, PrayerRoomActivity::class.java)
        intent.putExtra("prayerRoomLaunch", launch)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.translate_from_bottom, R.anim.normal)
    }

    /**
     * groupId may be null and is written anyway.
     */
    @JvmStatic
    fun openAllPlans(activity: Activity, groupId: String?)
    {
        val intent = Intent(activity, AllPlansActivity::class.java)
        intent.putExtra("groupId", groupId)
        activity.startActivity(intent)
    }


    /**
     * The intent comes from PrayerStartActivity's own factory rather than being built here.
     */
    @JvmStatic
    fun openPrayerStart(activity: Activity) = activity.startActivity(PrayerStartActivity.IntentFactory.createIntent(activity))


    /**
     * Opens the feed editor. Optional ids are added only when non-empty, and the devotional
     * episode and channel only when greater than zero, so the defaults null and 0 leave their keys
     * absent. groupIds is copied into a new list before it is stored.
     */
    @JvmStatic
    fun openCreateFeed(
        activity: Activity,
        activityId: String?,
        sessionId: String,
        planInstanceId: String? = null,
        highlightId: String? = null,
        linkedNoteId: String? = null,
        initialText: String? = null,
        episodeRefText: String? = null,
        devotionalEpisodeId: Long = 0,
        devotionalChannelId: Long = 0,
        groupIds: java.util.ArrayList<String>,
        selectContent: BibleVerseResult? = null,
        editMyShareShareBatchId: String? = null,
        editMyShareFeedId: String? = null,
        announcementId: String? = null,
        resultLauncher: androidx.activity.result.ActivityResultLauncher<Intent>? = null
    ) {
        val intent = Intent(activity, CreateFeedActivity::class.java)
        intent.putStringArrayListExtra("groupIds", java.util.ArrayList(groupIds))
        intent.putExtra("activityId", activityId)
        intent.putExtra("sessionId", sessionId)
        if (!planInstanceId.isNullOrEmpty()) {
            intent.putExtra("PlanInstanceId", planInstanceId)
        }
        if (!highlightId.isNullOrEmpty()) {
            intent.putExtra("HighlightId", highlightId)
        }
        if (!linkedNoteId.isNullOrEmpty()) {
            intent.putExtra("NoteId", linkedNoteId)
        }
        // In edit mode the feed id and the initial text are always written, empty when missing.
        // Otherwise the initial text is written only if it has non-blank content. For example,
        // initialText "  " with no batch id sends nothing, but with a batch id it is sent as "  ".
        if (!editMyShareShareBatchId.isNullOrEmpty()) {
            intent.putExtra("myShareEditShareBatchId", editMyShareShareBatchId)
            intent.putExtra("myShareEditFeedId", editMyShareFeedId.orEmpty())
            intent.putExtra("createFeedInitialText", initialText.orEmpty())
        } else if (!initialText.isNullOrBlank()) {
            intent.putExtra("createFeedInitialText", initialText)
        }
        // episodeRefText goes only with a positive episode id. With episode 0 it is dropped even
        // when given.
        if (devotionalEpisodeId > 0) {
            intent.putExtra("episode", devotionalEpisodeId)
            if (!episodeRefText.isNullOrEmpty()) {
                intent.putExtra("episodeRefText", episodeRefText)
            }
        }
        if (devotionalChannelId > 0) {
            intent.putExtra("channelId", devotionalChannelId)
        }
        if (selectContent != null) {
            intent.putExtra("createFeedSelectContent", selectContent)
        }
        if (announcementId != null) {
            intent.putExtra("announcementId", announcementId)
        }
        // When given, the launcher path delivers the result to whoever registered the launcher.
        // The startActivity path returns no result. Either way, the slide-up transition follows.
        if (resultLauncher != null) {
            resultLauncher.launch(intent)
        } else {
            activity.startActivity(intent)
        }
        activity.overridePendingTransition(R.anim.translate_from_bottom, R.anim.normal)
    }

    /**
     * Targets MyReflectionsActivity by its class name string instead of a class literal. Unlike
     * openMyReflections, it always writes the nullable extras plus sessionId, and it starts for a
     * result with request code 50.
     */
    @JvmStatic
    fun openReflections(activity: Activity, groupId: String?, activityId: String?, sessionId: String) {
        val intent = Intent().setClassName(activity, "com.beltelix.app.wedevotebible.groups.reflections.mine.MyReflectionsActivity")
        intent.putExtra("groupId", groupId)
        intent.putExtra("activityId", activityId)
        intent.putExtra("sessionId", sessionId)
        activity.startActivityForResult(intent, 50)
    }

    /**
     * Follows the same pattern as startLogin, but without its finishing check or finishCurrent.
     * Extras are copied, authExternalEntrance is then forced to true, a requestCode of 0 or more
     * starts for a result, and the slide-up transition always follows.
     */
    @JvmStatic
    fun startRegister(activity: Activity, registerExtras: Intent? = null, requestCode: Int = -1)
    {
        val intent = Intent(activity, getRegisterActivityClass())
        if (registerExtras != null) {
            intent.putExtras(registerExtras)
        }
        intent.putExtra("authExternalEntrance", true)
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode)
        } else {
            activity.startActivity(intent)
        }
        activity.overridePendingTransition(R.anim.translate_from_bottom, R.anim.normal)
    }

    @JvmStatic
    fun openDeleteGroup(activity: Activity, groupId: String)
    {
        val intent = Intent(activity, DeleteGroupActivity::class.java)
        intent.putExtra("groupId", groupId)
        activity.startActivity(intent)
    }

    /**
     * commentId is added only when non-null. The boolean is stored under "wantLeaveComment", a key
     * that differs from the parameter name, and is always written.
     */
    @JvmStatic
    fun openFeedDetail(
        activity: Activity,
        feedId: String,
        groupId: String,
        commentId: String? = null,
        wantToLeaveComment: Boolean = false
    ) {
        val intent = Intent(activity, FeedDetailActivity::class.java)
        intent.putExtra("feedId", feedId)
        intent.putExtra("groupId", groupId)
        if (commentId != null) {
            intent.putExtra("commentId", commentId)
        }
        intent.putExtra("wantLeaveComment", wantToLeaveComment)

        activity.startActivity(intent)
    }

    /**
     * Builds the reset-password request from the signed-in user. If the account has an email, the
     * email is sent and CountryCode is empty. Otherwise the first login history entry of this user
     * with the mobile account type supplies the number and country code, and both are empty when
     * none matches. The result returns with request code 202.
     */
    @JvmStatic
    fun openResetPassword(activity: Activity)
    {
        if (activity.isFinishing || activity.isDestroyed)  {
            return
        }

        val user = CountryCodeUtil.currentUser()
        val fromEmail = user.email.isNotEmpty()
        var lastLoginMobile : LoginHistoryEntity? = null
        if (!fromEmail)
        {
            val userId = ServiceLocator.accountBl().currentUserId()
            lastLoginMobile = ServiceLocator.accountBl().getLoginHistory().find {
                it.userId == userId && it.accountType == AccountType.Mobile.value
            }
        }

        val intent = Intent(activity, ResetPasswordFirstActivity::class.java)
        intent.putExtra("fromEmail", fromEmail)
        intent.putExtra("account", if (fromEmail) user.email else (lastLoginMobile?.account ?: ""))
        intent.putExtra("CountryCode", lastLoginMobile?.countryCode ?: "")
        intent.putExtra("resetPasswordFromLoggedIn", true)
        activity.startActivityForResult(intent, 202)
    }

    /**
     * An "account" extra with a value always means LoginActivity. Otherwise the stored login entry
     * target decides. AccountList gives LoginEntryActivity, while any other target, or an
     * exception while reading it (caught by runCatching), gives LoginActivity. For example, null
     * extras with target AccountList open LoginEntryActivity.
     */
    fun getLoginActivityClass(loginExtras: Intent?): Class<out Activity> {
        val account = loginExtras?.getStringExtra("account").orEmpty()
        if (account.isNotEmpty()) {
            return LoginActivity::class.java
        }
        val loginTarget = runCatching { ServiceLocator.accountBl().getLoginEntry().target }.getOrNull()
        return if (loginTarget == LoginEntryTarget.AccountList) {
            LoginEntryActivity::class.java
        } else {
            LoginActivity::class.java
        }
    }

    /**
     * Only the ThirdPartyEntry target opens RegisterEntryActivity. Any other target, or a failure
     * while reading it, falls back to RegisterActivity.
     */
    @JvmStatic
    fun getRegisterActivityClass(): Class<out Activity> {
        val registerTarget = runCatching { ServiceLocator.accountBl().getRegisterEntryResult().target }.getOrNull()
        return if (registerTarget == RegisterEntryTarget.ThirdPartyEntry) {
            RegisterEntryActivity::class.java
        } else {
            RegisterActivity::class.java
        }
    }

    /**
     * Opens the owner transfer screen for one group, passing only its id.
     */
    @JvmStatic
    fun openTransferGroupOwner(activity: Activity, groupId: String)
    {
        val intent = Intent(activity, TransferGroupOwnerActivity::class.java)
        intent.putExtra("groupId", groupId)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openFeedsList(activity: Activity, groupId: String)
    {
        val intent = Intent(activity, FeedsListActivity::class.java)
        intent.putExtra("groupId", groupId)
        activity.startActivity(intent)
    }

    /**
     * Joins only activities of type Plan; for any other type it returns without starting work or
     * calling onSuccess. The activity must be a LifecycleOwner because its lifecycleScope runs the
     * join. Failures are logged and shown to the user, and success continues in handleJoinedPlan.
     */
    @JvmStatic
    fun joinGroupPlanFromJoinDialog(
        activity: Activity,
        groupActivity: GroupActivity,
        sessionId: String,
        onSuccess: () -> Unit
    ) {
        if (groupActivity.activityTypeEnum != GroupActivityType.Plan) return

        CoroutineUtils.coroutineTask(
            activity, (activity as androidx.lifecycle.LifecycleOwner).lifecycleScope,
            backgroundTask = { ServiceLocator.groupPlanBl.joinPlan(groupActivity.activityId, "") },
            showErrorMessage = true,
            errorLog = "Failed to apply group plan ${groupActivity.activityId}",
            onSuccess = { handleJoinedPlan(activity, groupActivity, sessionId, onSuccess) }
        )
    }

    /**
     * Calls the caller's onSuccess first, then hands the follow-up to GroupPlanJoinHelper with
     * three functions from this object. These read the stored plan, start a detail intent with
     * sessionId added, and post a navigation event on the default AppEventBus.
     */
    private fun handleJoinedPlan(activity: Activity, groupActivity: GroupActivity, sessionId: String, onSuccess: () -> Unit){
        onSuccess()
        GroupPlanJoinHelper.handleJoinedPlan(
            activity = activity, groupActivity = groupActivity,
            fetchStartedPlan = ::fetchGroupPlan,
            startPlanDetail = { intent -> startActivityWithSession(activity, sessionId, intent) },
            post = ::postNavigationEvent
        )
    }
    /**
     * The plan instance id goes under the "PlanId" key. groupId is added only when non-empty.
     */
    @JvmStatic
    fun openFinishTogetherPlanDetail(activity: Activity, planInstanceId: String, groupId: String)
    {
        val intent = Intent(activity, FinishTogetherPlanDetailActivity::class.java)
        intent.putExtra("PlanId", planInstanceId)
        if (groupId.isNotEmpty()) {
            intent.putExtra("groupId", groupId)
        }
        activity.startActivity(intent)
    }

    private fun postNavigationEvent(event: NavigationEvent) {
        AppEventBus.getDefault().post(event)
    }

    /**
     * Reads the stored plan as the group participant, and may return null.
     */
    private fun fetchGroupPlan(instanceId: String): StartedPlanEntity? {
        return ServiceLocator.groupPlanBl
            .getStartedPlan(PlanParticipantType.Group, instanceId)
    }

    /**
     * putExtra returns the same intent, so the session id is added in place just before starting.
     */
    private fun startActivityWithSession(activity: Activity, sessionId: String, intent: Intent) {
        activity.startActivity(intent.putExtra("sessionId", sessionId))
    }


    /**
     * Passes both ids, so the detail screen knows the group and the announcement.
     */
    @JvmStatic
    fun openGroupAnnouncementDetail(activity: Activity, groupId: String, announcementId: String)
    {
        val intent = Intent(activity, GroupAnnouncementDetailActivity::class.java)
        intent.putExtra("groupId", groupId)
        intent.putExtra("announcementId", announcementId)
        activity.startActivity(intent)
    }


    @JvmStatic
    fun openGroupAnnouncements(activity: Activity, groupId: String)
    {
        val intent = Intent(activity, GroupAnnouncementsActivity::class.java)
        intent.putExtra("groupId", groupId)
        activity.startActivity(intent)
    }



    /**
     * Opens the group detail at once when the group is already held locally. Otherwise it fetches
     * the group first, using the application context and a scope from CoroutineScopeFactory on
     * Dispatchers.IO rather than the activity's lifecycleScope. It then continues in
     * showGroupDetailAfterFetch.
     */
    @JvmStatic
    fun goToGroupDetailActivity(
        activity: Activity,
        groupId: String,
        isForJoining: Boolean = false,
        showGroupManageTip: Boolean = false,
        groupInviteUrl: String = "",
        messageId: String = ""
    ) {
        val group = ServiceLocator.groupBl.getGroup(groupId)
        if (group != null) {
            openGroupDetail(activity, groupId, isForJoining, showGroupManageTip, groupInviteUrl, messageId)
            return
        }

        CoroutineUtils.coroutineTask(
            APP.getContext(),
            CoroutineScopeFactory.create(kotlinx.coroutines.Dispatchers.IO),
            backgroundTask = { ServiceLocator.groupBl.fetchGroupById(groupId) },
            errorLog = "Failed to fetch Group by Id $groupId",
            tag = "goToGroupDetailActivity",
            onSuccess = { remoteGroup ->
                showGroupDetailAfterFetch(groupId, activity, isForJoining, showGroupManageTip, groupInviteUrl, messageId, remoteGroup)
            }
        )
    }

    /**
     * Opens the detail screen whatever the fetch returned. A null group is only logged, under the
     * same tag as the fetch.
     */
    private fun showGroupDetailAfterFetch(
        groupId: String,
        activity: Activity,
        isForJoining: Boolean,
        showGroupManageTip: Boolean,
        groupInviteUrl: String,
        messageId: String,
        group: Group?
    ) {
        openGroupDetail(activity, groupId, isForJoining, showGroupManageTip, groupInviteUrl, messageId)
        if (group == null) {
            AppLogger.error("Fetched Group is NULL ; Group Id $groupId", tag = "goToGroupDetailActivity")
        }
    }

    /**
     * Each optional extra is written only when true or non-empty, so default arguments leave their
     * keys missing. The slide-up transition is used only when joining.
     */
    @JvmStatic
    fun openGroupDetail(
        activity: Activity,
        groupId: String,
        isForJoining: Boolean,
        showGroupManageTip: Boolean,
        groupInviteUrl: String,
        messageId: String
    ) {
        val intent = Intent(activity, GroupDetailActivity::class.java)
        intent.putExtra("groupId", groupId)

        if (isForJoining) {
            intent.putExtra("joinGroup", true)
        }
        if (showGroupManageTip) {
            intent.putExtra("showGroupManageTip", true)
        }
        if (groupInviteUrl.isNotEmpty()) {
            intent.putExtra("groupInviteUrl", groupInviteUrl)
        }
        if (messageId.isNotEmpty()) {
            intent.putExtra("messageId", messageId)
        }
        activity.startActivity(intent)

        if (isForJoining){
            activity.overridePendingTransition(R.anim.translate_from_bottom, R.anim.normal)
        }
    }

    /**
     * Opens the invite screen for one group.
     */
    @JvmStatic
    fun openGroupInvite(activity: Activity, groupId: String)
    {
        val intent = Intent(activity, GroupInviteActivity::class.java)
        intent.putExtra("groupId", groupId)
        activity.startActivity(intent)
    }

    /** The version [resourceId] is on this device and is made the one read; false when it is not here. */
    @JvmStatic
    fun checkResource(activity: Activity, resourceId: String?): Boolean =
        DownloadStatusChecker.isUsable(resourceId) && ServiceLocator.resourceManager.loadResource(resourceId!!) == 0

    /** The reader may switch to [resourceId]: it is on this device. */
    @JvmStatic
    fun canChangeVersion(resourceId: String, activity: Activity): Boolean = DownloadStatusChecker.isUsable(resourceId)

    /** The versions read side by side (kept in the preferences). */
    @JvmStatic
    fun getVersionList(): MutableList<String?> = ToastUtils.getSelectedVersions().toMutableList()

    /**
     * Null entries are dropped before the list is handed to ToastUtils.
     */
    @JvmStatic
    fun saveVersionList(list: List<String?>) = ToastUtils.saveSelectedVersions(list.filterNotNull())

    /** Shows the reader's notice [text] (a chapter this version lacks); [flag]: centred and long. */
    @JvmStatic
    fun showVersionNotice(text: String, flag: Boolean) = ToastUtils.showToast(text, flag)
}
