/*
 * Shows the home practices tab as a Compose screen backed by PracticesViewModel, and routes each
 * user action from that screen through one callbacks object to navigation helpers, dialogs, the
 * prayer repository or view-model syncs. Many actions end in syncData so the list reflects the
 * change. Data is refreshed when the fragment resumes or is unhidden, when loadData runs, and when
 * EventBus events arrive. The subscription is opened in onCreateView and closed in onDestroyView,
 * so events reach the fragment only while its view exists.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.ralterix.lib.base.BaseFragment
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupActivityType
import com.beltelix.app.wedevotebible.model.PrayInviteEntity
import com.beltelix.app.wedevotebible.model.PrayInviteResponse
import com.beltelix.app.wedevotebible.model.PrayInviteSchedule
import com.beltelix.app.wedevotebible.model.TodayPracticeItem
import com.beltelix.app.wedevotebible.plan.PlansActivity
import com.beltelix.app.wedevotebible.ui.home.practices.PracticesScreen
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
    * Home practices tab rendered with Compose.
    *
    * Screen state is held by [PracticesViewModel].
    */
class HomePracticesFragment : BaseFragment() {

    private val viewModel: PracticesViewModel by viewModels()

    // Navigation/action callbacks for the practices screen.
    private val callbacks = object : PracticeCallbacks {

        // toRowAction sorts a row into three cases. Past opens the prayer room for that practice.
        // Upcoming shows a duration toast. None falls back to the reading-activity and
        // started-plan lookups.
        override fun onPracticeClicked(row: TodayPracticeItem) {
            val res = toRowAction(
                item = row
            )
            when (res) {
                is PracticeResult.Past -> {
                    ActivityUtils.openPrayerRoom(requireActivity(), PrayerRoomLaunch.fromPractice(res.practice))
                }
                is PracticeResult.Upcoming -> showPracticeDurationToast(res.practice)
                PracticeResult.None -> {
                    // The two lookups run independently. If both ids resolve, both navigations are
                    // started; if neither resolves, the tap does nothing.
                    viewModel.findUserActivity(row.readingActivityId)?.let {
                        PlanNavigator.handlePlanActivityClick(requireActivity(), it) { reloadPractices() }
                    }
                    viewModel.findStartedPlan(row.personalPlanInstanceId)?.let {
                        PlanNavigator.openStartedPlan(requireActivity(), it)
                    }
                }
            }
        }

        // A tap on a group activity goes to ignorePlanInvite on the view model and opens nothing.
        override fun onGroupActivityTapped(activity: GroupActivity) =
            viewModel.ignorePlanInvite(activity)

        override fun openPracticeHelp() =
            ActivityUtils.openPrayerHome(requireActivity())

        override fun onActionRequested(action: PracticeGroup) =
            PracticeEndRunner.confirmAndRun(requireActivity(), viewLifecycleOwner.lifecycleScope, action) {
                reloadPractices()
            }

        override fun openPlans(initialTab: Int) =
            PlansActivity.launch(requireActivity(), initialPage = initialTab)

        override fun openNewPractice() {
            ActivityUtils.openPrayerStart(requireActivity())
        }

        override fun onJoinGroupActivity(activity: GroupActivity) {
            // The dialog's success callback is passed on to startPlanFlow, which decides whether a
            // plan is started.
            DialogHelper.showJoinGroupActivityDialog(requireActivity(), activity, showGroupInfo = true) { onSuccess ->
                startPlanFlow(activity, onSuccess)
            }
        }

        override fun openPrayGroup(invite: PrayInviteEntity) {
            ActivityUtils.openGroupPrayerPractice(requireActivity(), invite.groupId, invite.practiceId)
        }

        override fun openGroup(groupId: String) {
            ActivityUtils.goToGroupDetailActivity(requireActivity(), groupId)
        }

        override fun respondPrayInvite(invite: PrayInviteEntity, join: Boolean) {
            // The response is sent from a background task tied to the view's lifecycle scope, with
            // a loading indicator. On failure the lambda resyncs data without its default argument
            // and returns false.
            CoroutineUtils.coroutineTask(
                context = requireActivity(),
                coroutineScope = viewLifecycleOwner.lifecycleScope,
                backgroundTask = {
                    val status = if (join) PrayInviteResponse.Join else PrayInviteResponse.NotNow
                    ServiceLocator.prayRepository().respondToInvite(invite.messageId, status)
                },
                errorLog = "Failed to respond prayer invitation",
                tag = "HomePracticesFragment",
                showLoading = true,
                onFailure = { onPrayInviteError(it.toString()); false }
            )
        }

        override fun getPrayInviteSchedule(invite: PrayInviteEntity): PrayInviteSchedule? =
            ServiceLocator.prayRepository().getInviteSchedule(
                groupId = invite.groupId,
                practiceId = invite.practiceId,
                language = LanguageCodeResolver.normalizeLanguageCode(LanguageUtils.resolveLanguageCode()),
                nowSeconds = System.currentTimeMillis() / 1000
            )

        override fun openDiscover() =
            ActivityUtils.openPrayerStart(requireActivity())

        private fun reloadPractices() {
            viewModel.syncData()
        }

        // Runs the appropriate start-flow entry for a plan-typed group activity.
        private fun startPlanFlow(groupActivity: GroupActivity, onSuccess: () -> Unit) {
            // For any activity type other than Plan nothing runs, so the dialog's onSuccess is
            // never called.
            if (groupActivity.activityTypeEnum == GroupActivityType.Plan) {
                PlanStartHelper.start(requireActivity(), groupActivity, "HomePracticesFragment") {
                    onPlanStarted(onSuccess, groupActivity)
                }
            }
        }

        private fun onPlanStarted(onSuccess: () -> Unit, groupActivity: GroupActivity) {
            // The dialog's success callback runs first, then a full practices reload, then a sync
            // limited to the activity's group.
            onSuccess()
            reloadPractices()
            viewModel.syncGroupActivities(groupActivity.groupId)
        }

        private fun onPrayInviteError(it: String) {
            viewModel.syncData(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        EventBus.getDefault().register(this)
        // The screen gets the same viewModel and callbacks instances the fragment holds, so
        // actions and state share one source.
        return ComposeView(requireContext()).apply {
            setAppiumContent { PracticesScreen(viewModel = viewModel, callbacks = callbacks) }
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A refresh is attempted only on the transition to shown; hiding the fragment triggers
        // nothing.
        if (!hidden) refreshIfVisible()
    }

    override fun loadData(force: Boolean) {
        // A forced load is skipped unless isVisible holds, while a non-forced load always syncs.
        if (force && !isVisible) return
        viewModel.syncData()
    }

    override fun onResume() {
        super.onResume()
        refreshIfVisible()
    }

    private fun refreshIfVisible() {
        // All three checks must pass, so a fragment that resumes while hidden skips the sync until
        // it is unhidden.
        if (isAdded && isResumed && !isHidden) viewModel.syncData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun groupActivityEventReceived(event: GroupActivityEvent) {
        // Group-activity events refresh only for a logged-in session. The plan and prayer events
        // below sync with false whatever the session state.
        if (ServiceLocator.sessionBl().isLoggedIn()) {
            viewModel.refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanChanged(event: PlanChangedEvent) = viewModel.syncData(false)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrayChanged(event: PrayDataChangedEvent) = viewModel.syncData(false)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) = viewModel.resetSession()

    companion object
}
