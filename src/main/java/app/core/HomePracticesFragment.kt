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

    /**
     * The view model is scoped to this fragment, so screen state outlives the ComposeView rebuilt
     * in each onCreateView.
     */
    private val viewModel: PracticesViewModel by viewModels()

    // Navigation/action callbacks for the practices screen.
    private val callbacks = object : PracticeCallbacks {

        override fun onPracticeClicked(row: TodayPracticeItem) {
            val res = PracticeResultMapper.toPracticeResult(
                item = row
            )
            when (res) {
                is PracticeResult.Room -> {
                    ActivityNavigator2.openPrayerRoom(requireActivity(), PrayerRequestArgs.create(res.args))
                }
                is PracticeResult.Duration -> showPracticeDurationToast(res.entity)
                // Both lookups run independently, so a row can open a reading activity, a started
                // plan, both, or nothing.
                PracticeResult.None -> {
                    viewModel.findUserActivity(row.readingActivityId)?.let {
                        // Passes a reload callback, so the practices list is synced again after
                        // the plan activity is handled.
                        PlanNavigator.handlePlanActivityClick(requireActivity(), it) { reloadPractices() }
                    }
                    viewModel.findStartedPlan(row.personalPlanInstanceId)?.let {
                        PlanNavigator.openStartedPlan(requireActivity(), it)
                    }
                }
            }
        }

        override fun onGroupActivityTapped(activity: GroupActivity) =
            viewModel.ignorePlanInvite(activity)

        override fun openPracticeHelp() =
            ActivityNavigator2.openPrayerHome(requireActivity())

        override fun onActionRequested(action: PracticeGroup) =
            PracticeEndRunner.confirmAndRun(requireActivity(), viewLifecycleOwner.lifecycleScope, action) {
                reloadPractices()
            }

        override fun openPlans(initialTab: Int) =
            PlansActivity.launch(requireActivity(), initialPage = initialTab)

        override fun openNewPractice() {
            ActivityNavigator2.openCreatePractice(requireActivity())
        }

        override fun onJoinGroupActivity(activity: GroupActivity) {
            DialogHelper.showJoinGroupActivityDialog(requireActivity(), activity, showGroupInfo = true) { onSuccess ->
                startPlanFlow(activity, onSuccess)
            }
        }

        override fun openPrayGroup(invite: PrayInviteEntity) {
            ActivityNavigator2.openGroupPrayerPractice(requireActivity(), invite.groupId, invite.practiceId)
        }

        override fun openGroup(groupId: String) {
            GroupNavigator.shareGroup(requireActivity(), groupId)
        }

        override fun respondPrayInvite(invite: PrayInviteEntity, join: Boolean) {
            TaskRunner.coroutineTask(
                activity = requireActivity(),
                scope = viewLifecycleOwner.lifecycleScope,
                task = {
                    val status = if (join) PrayInviteResponse.Join else PrayInviteResponse.NotNow
                    ServiceLocator.downloadService.respondToInvite(invite.messageId, status)
                },
                asyncName = "Failed to respond prayer invitation",
                tag = "HomePracticesFragment",
                showLoading = true,
                onError = { onPrayInviteError(it) }
            )
        }

        override fun getPrayInviteSchedule(invite: PrayInviteEntity): PrayInviteSchedule =
            ServiceLocator.downloadService.getInviteSchedule(
                groupId = invite.groupId,
                practiceId = invite.practiceId,
                languageCode = LanguageCodes.normalizeLanguageCode(LanguageUtils.resolveLanguageCode()),
                timestamp = System.currentTimeMillis() / 1000
            )

        override fun openDiscover() =
            ActivityNavigator2.openPrayerStart(requireActivity())

        private fun reloadPractices() {
            viewModel.startSync()
        }

        // Runs the appropriate start-flow entry for a plan-typed group activity.
        private fun startPlanFlow(groupActivity: GroupActivity, onSuccess: () -> Unit) {
            // Non-plan activity types fall through without calling onSuccess.
            if (groupActivity.activityTypeEnum == GroupActivityType.Plan) {
                PlanStartHelper.start(requireActivity(), groupActivity, "HomePracticesFragment") {
                    onPlanStarted(onSuccess, groupActivity)
                }
            }
        }

        private fun onPlanStarted(onSuccess: () -> Unit, groupActivity: GroupActivity) {
            // The join callback runs first, then the full sync, then the sync for the joined
            // group.
            onSuccess()
            reloadPractices()
            viewModel.syncGroupActivities(groupActivity.groupId)
        }

        private fun onPrayInviteError(it: String) {
            // The error text is ignored; the list is reloaded to show the invite's current state.
            viewModel.loadPractices(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Registration follows the view lifecycle and pairs with the unregister in onDestroyView,
        // so each created view registers exactly once.
        EventBus.getDefault().register(this)
        return ComposeView(requireContext()).apply {
            setAppiumContent { PracticesScreen(viewModel = viewModel, callbacks = callbacks) }
        }
    }

    override fun onDestroyView() {
        // Unregister before super so that no event handler reaches the view model after the view
        // is torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refreshIfVisible()
    }

    override fun loadData(force: Boolean) {
        // A forced load is skipped unless u0() holds, while a non-forced load always syncs.
        if (force && !u0()) return
        viewModel.startSync()
    }

    override fun onResume() {
        super.onResume()
        refreshIfVisible()
    }

    private fun refreshIfVisible() {
        // A sync starts only when all three checks pass, so hidden or resumed-but-ineligible
        // states do nothing.
        if (m0() && s0() && !n0()) viewModel.startSync()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun groupActivityEventReceived(event: GroupActivityEvent) {
        // Group activity events are ignored while logged out.
        if (ServiceLocator.accountService.isLoggedIn()) {
            viewModel.refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanChanged(event: PlanChangedEvent) = viewModel.loadPractices(false)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrayChanged(event: PrayDataChangedEvent) = viewModel.loadPractices(false)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) = viewModel.resetSession()

    companion object
}
