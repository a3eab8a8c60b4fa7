/*
 * Shows one started reading plan. The plan comes from intent extras or the local plan store.
 * Depending on its status, the screen shows a waiting-approval view, a waiting-to-start view, an
 * empty view or the day's task list under a date strip. startedPlanEntity and planDetailEntity are
 * shared by every path and are replaced whenever a fresh copy is read from groupPlanBl; the
 * presenter, adapter and date strip are then rebound to that pair. Each onResume resolves whether
 * to show a locally found group plan or sync it, then syncs everything and the plan members in
 * lifecycleScope before redrawing.
 */
package com.beltelix.app.wedevotebible.plan

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ServiceLocator
import app.core.groupPlanBl
import app.core.syncBusinessLogic
import app.core.syncAll
import app.core.syncPlanMembers
import app.core.ShareLauncher
import app.core.CatchUpPlanEvent
import app.core.CountryCodeUtil
import app.core.CrashReporter
import app.core.DateUtil
import app.core.DialogHelper
import app.core.FinishStartedPlanDetailActivityEvent
import app.core.GroupUpgradeChecker
import app.core.LoginNavigator
import app.core.PlanInstanceEvent
import app.core.PlanListAdapter
import app.core.StartedPlanPresenter
import app.core.Strings
import app.core.ToastUtils
import com.ralterix.bible.R
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.PlanDetailEntity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.PlanType
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.model.StartedPlanStatus
import com.beltelix.app.wedevotebible.model.StartedPlanUserStatus
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is its own click listener for the invite text and the upgrade layout, and it
 * receives EventBus events only between the end of onCreate and onDestroy.
 */
class StartedPlanDetailActivity : RootActivity(), View.OnClickListener {

    private lateinit var topTitleLayout: CommTopTitleLayout
    private lateinit var nestedScrollView: View
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var inviteTextView: TextView
    private lateinit var waitTextView: TextView
    private lateinit var planInfoEmptyTextView: TextView
    private lateinit var startDateTextView: TextView
    private lateinit var waitLayout: View
    private lateinit var emptyLayout: View
    private lateinit var bottomLayout: View
    private lateinit var sharePlanUpgradeGroupLayout: View
    private lateinit var sharePlanUpgradeGroupTextView: TextView
    private lateinit var planDateLayout: PlanDateHorizontalLayout
    /**
     * Null until showPlanList first runs; onResume and refreshStartedPlan treat a non-null adapter
     * as the sign that the list has been shown.
     */
    private var adapter: PlanListAdapter? = null
    /**
     * Created once in refreshPlanDetail with the groupId known at that moment.
     */
    private var presenter: StartedPlanPresenter? = null
    /**
     * Holds the running group-plan sync so that syncGroupPlan and the resolver can see whether one
     * is still active.
     */
    private var syncJob: Job? = null

    /**
     * Assigned in readIntentExtras before any view code runs; an empty instanceId means no usable
     * plan has been found yet.
     */
    private lateinit var startedPlanEntity: StartedPlanEntity
    /**
     * The currently selected day; the task list is reloaded for it only once its effectDate is
     * above zero.
     */
    private var planDetailEntity = PlanDetailEntity()
    private var groupId = ""
    private var sessionId = ""
    /**
     * The instance id asked for by the intent; it is kept even when startedPlanEntity has no id,
     * so that a group plan can still be recovered by it.
     */
    private var planInstanceId = ""

    /**
     * Builds the adapter only on the first call; later calls just make the list visible and hide
     * the wait and empty layouts.
     */
    private fun showPlanList() {
        if (adapter == null) {
            // When the list reports a plan detail, the entity is re-read under its own participant
            // type and id, and the presenter and date strip are rebound to it with the reported
            // detail. A background sync follows.
            adapter = PlanListAdapter(this) { planDetail ->
                val participantType = startedPlanEntity.participantType
                startedPlanEntity = ServiceLocator
                    .groupPlanBl
                    .getStartedPlan(participantType, startedPlanEntity.instanceId)
                presenter!!.bindStartedPlan(startedPlanEntity, false)
                planDetailEntity = planDetail
                this@StartedPlanDetailActivity.planDateLayout.bindPlan(
                    startedPlanEntity,
                    planDetailEntity,
                    true
                )
                // The sync runs in lifecycleScope with CrashReporter.handler in its context, so it
                // stops with the activity.
                lifecycleScope.launch(CrashReporter.handler) {
                    showPlanListCoroutine()
                }
            }
            recyclerView.adapter = adapter
        }

        recyclerView.visibility = View.VISIBLE
        waitLayout.visibility = View.GONE
        emptyLayout.visibility = View.GONE
    }

    private fun syncLocalPlan() {
        // 实例为空时先查本地小组计划，再决定展示本地数据还是发起同步
        val shouldFetchGroupPlan = startedPlanEntity.instanceId.isEmpty() && planInstanceId.isNotEmpty()
        val groupPlan = if (shouldFetchGroupPlan) {
            ServiceLocator.groupPlanBl.getStartedPlan(PlanParticipantType.Group, planInstanceId)
        } else {
            null
        }
        val localGroupPlanAvailable = groupPlan?.instanceId?.isNotEmpty() == true
        // The choice is made from both ids, whether a local group plan has an id, and whether
        // syncJob is still running.
        val action = PlanSyncResolver.resolve(
            startedPlanEntity.instanceId,
            planInstanceId,
            localGroupPlanAvailable,
            syncJob?.isActive == true
        )
        when (action) {
            PlanSyncResolver.ShowLocal -> {
                // The local group plan is adopted and redrawn. If it still has no id,
                // refreshPlanDetail(false) starts syncGroupPlan by itself, because planInstanceId
                // is set on this path.
                applyRecoveredEntity(groupPlan!!)
                refreshPlanDetail(false)
            }
            PlanSyncResolver.Sync -> {
                syncGroupPlan()
            }
            PlanSyncResolver.WaitSyncing -> Unit
            PlanSyncResolver.None -> Unit
        }
    }

    private fun applyRecoveredEntity(recovered: StartedPlanEntity) {
        // The merge runs before startedPlanEntity is replaced, so mergePlanDetail receives the old
        // instance id along with the recovered entity and the current time.
        planDetailEntity = PlanSyncResolver.mergePlanDetail(
            startedPlanEntity.instanceId,
            recovered,
            planDetailEntity,
            System.currentTimeMillis()
        )
        startedPlanEntity = recovered
    }

    private fun refreshStartedPlan() {
        // This is called from a coroutine's finally block after suspension, so the activity may
        // already be finishing or destroyed.
        if (isFinishing || isDestroyed) {
            return
        }
        // This local value is the entity's own id, not the intent's planInstanceId field that it
        // shadows.
        val planInstanceId = startedPlanEntity.instanceId
        if (planInstanceId.isEmpty()) {
            return
        }
        val participantType = startedPlanEntity.participantType
        startedPlanEntity = ServiceLocator.groupPlanBl.getStartedPlan(participantType, planInstanceId)
        presenter?.bindStartedPlan(startedPlanEntity, false)
        // Before a list exists or a day is chosen, only the presenter is rebound.
        if (adapter != null && planDetailEntity.effectDate > 0) {
            val planDetailEntities = ServiceLocator.groupPlanBl.listPlanDetails(
                startedPlanEntity.participantType,
                startedPlanEntity.instanceId,
                planDetailEntity.effectDate
            )
            // A fresh ArrayList is passed so the adapter does not hold the list returned by
            // listPlanDetails.
            adapter?.updateData(startedPlanEntity, ArrayList(planDetailEntities), planDetailEntity.effectDate)
            scheduleLayoutIfFinishChanged(planDetailEntities, planDetailEntity)
            planDateLayout.bindPlan(startedPlanEntity, planDetailEntity, false)
        }
    }

    /**
     * The date strip is redrawn when the selected detail's finished flag disagrees with whether
     * every detail of that day is finished. For example, with three details of which two are
     * finished, allFinished is false; if currentDetail.finished is true, the strip is rebound 500
     * ms later. The delayed bind reads the fields at that time, not the arguments. Errors are only
     * printed.
     */
    private fun scheduleLayoutIfFinishChanged(
        planDetailEntities: List<PlanDetailEntity>,
        currentDetail: PlanDetailEntity
    ) {
        try {
            // all {} is true on an empty list, so without this return an empty day would count as
            // fully finished.
            if (planDetailEntities.isEmpty()) {
                return
            }
            val allFinished = planDetailEntities.all { it.finished }
            if (currentDetail.finished != allFinished) {
                Handler().postDelayed({
                    planDateLayout.bindPlan(startedPlanEntity, planDetailEntity)
                }, 500)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This must run after setContentView and before refreshPlanDetail, which uses these views.
     */
    private fun bindViews() {
        topTitleLayout = findViewById<CommTopTitleLayout>(R.id.plan_info_top_title_layout)
        nestedScrollView = findViewById<View>(R.id.plan_info_NestedScrollView)
        recyclerView = findViewById<CustomRecyclerView>(R.id.started_plan_info_task_RecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }

        bottomLayout = findViewById<View>(R.id.started_plan_info_bottom_layout)
        inviteTextView = findViewById<TextView>(R.id.started_plan_info_invite_textView)
        inviteTextView.text = Strings.getInviteLabel()
        waitTextView = findViewById<TextView>(R.id.started_plan_info_wait_textView)
        waitTextView.text = Strings.getPlanWaitVerification()

        sharePlanUpgradeGroupLayout = findViewById<View>(R.id.started_plan_share_plan_upgrade_group_Layout)
        sharePlanUpgradeGroupTextView = findViewById<TextView>(R.id.started_plan_share_plan_upgrade_group_TextView)
        sharePlanUpgradeGroupTextView.text = Strings.getLabelUpgradeToGroup()

        startDateTextView = findViewById<TextView>(R.id.started_plan_info_start_date)
        planInfoEmptyTextView = findViewById<TextView>(R.id.plan_info_empty_TextView)
        planInfoEmptyTextView.text = Strings.noContentMessage
        waitLayout = findViewById<View>(R.id.plan_info_wait_layout)
        emptyLayout = findViewById<View>(R.id.plan_info_empty_layout)

        planDateLayout = findViewById<PlanDateHorizontalLayout>(R.id.plan_date_PlanDateHorizontalLayout)

        inviteTextView.setOnClickListener(this)
        sharePlanUpgradeGroupLayout.setOnClickListener(this)

        // Picking a date makes that detail current, passes its effect date to the presenter and
        // reloads the list for that date. presenter and adapter are used with !!, so both are
        // expected to exist by the time a date can be picked.
        planDateLayout.setOnDateChangeListener { planDetail ->
            planDetailEntity = planDetail
            presenter!!.setEffectDate(planDetailEntity.effectDate)
            val planDetails = ServiceLocator
                .groupPlanBl
                .listPlanDetails(
                    startedPlanEntity.participantType,
                    startedPlanEntity.instanceId,
                    planDetailEntity.effectDate
                )
            scheduleLayoutIfFinishChanged(planDetails, planDetail)
            adapter!!.updateData(startedPlanEntity, ArrayList(planDetails), planDetailEntity.effectDate)
        }
    }

    private fun resolveParticipantType(): PlanParticipantType {
        // A missing PlanType extra defaults to Personal. Unknown also maps to Personal, while
        // Group and Shared both map to Group.
        return when (PlanType.fromValue(this.intent.getIntExtra("PlanType", PlanType.Personal.value))) {
            PlanType.Personal, PlanType.Unknown -> PlanParticipantType.Personal
            PlanType.Group, PlanType.Shared -> PlanParticipantType.Group
        }
    }

    private fun startDateText(): String {
        // Fills the localized template with the plan's startTime formatted by DateUtil.
        return String.format(
            Strings.getLabelPlanStartTimeAndroid(),
            DateUtil.formatDateTimeMillis(startedPlanEntity.startTime)
        )
    }

    private fun readIntentExtras() {
        val extraPlan = intent.getSerializableExtra("planEntity") as? StartedPlanEntity
        // An explicit PlanInstanceId extra wins over the id inside planEntity. It must be set
        // before fallbackStartedPlanEntity, which reads it.
        planInstanceId = this.intent.getStringExtra("PlanInstanceId") ?: (extraPlan?.instanceId ?: "")
        startedPlanEntity = extraPlan ?: fallbackStartedPlanEntity()
        this.intent.getStringExtra("groupId")?.let { groupId = it }
        this.intent.getStringExtra("sessionId")?.let { sessionId = it }
    }

    /**
     * Returns an entity with an empty id when nothing is found, so callers test instanceId rather
     * than null.
     */
    private fun fallbackStartedPlanEntity(): StartedPlanEntity {
        if (planInstanceId.isEmpty()) return StartedPlanEntity()
        val participantType = resolveParticipantType()
        val plan = ServiceLocator.groupPlanBl.getStartedPlan(participantType, planInstanceId)
        if (plan.instanceId.isNotEmpty()) return plan
        // When the caller named a PlanType, no lookup under the other participant type is tried.
        if (this.intent.hasExtra("PlanType")) return plan
        // Without a PlanType extra the type defaulted to Personal, so the opposite type is tried
        // once. For example, a group plan opened only by id is found on this second lookup.
        val other = if (participantType == PlanParticipantType.Personal) {
            PlanParticipantType.Group
        } else {
            PlanParticipantType.Personal
        }
        val fallback = ServiceLocator.groupPlanBl.getStartedPlan(other, planInstanceId)
        return if (fallback.instanceId.isNotEmpty()) fallback else plan
    }

    private fun requestSyncPlanIfNeeded() {
        // This runs first so that a recovered group plan can supply the instanceId checked next.
        // syncLocalPlan may also have started syncGroupPlan by itself.
        syncLocalPlan()
        if (startedPlanEntity.instanceId.isEmpty()) {
            return
        }
        // This runs on every onResume that has a plan id: a full sync, then the member sync and a
        // redraw.
        lifecycleScope.launch(CrashReporter.handler) {
            ServiceLocator.syncBusinessLogic().syncAll()
            syncPlanMembersAndRefreshUI()
        }
    }

    private fun syncGroupPlan() {
        // Only one group sync runs at a time; later calls return while syncJob is active.
        if (syncJob?.isActive == true) {
            return
        }
        syncJob = lifecycleScope.launch(CrashReporter.handler) {
            ServiceLocator.syncBusinessLogic().syncAll()
            // The plan is re-read by the intent's id as a group plan, even if an earlier lookup
            // found nothing.
            val recovered = ServiceLocator.groupPlanBl.getStartedPlan(PlanParticipantType.Group, planInstanceId)
            applyRecoveredEntity(recovered)
            // afterSync is true so that an entity that is still empty does not start syncGroupPlan
            // again in a loop.
            refreshPlanDetail(true)
            syncPlanMembersAndRefreshUI()
        }
    }

    private suspend fun syncPlanMembersAndRefreshUI() {
        try {
            // Members are synced only for group plans where the user's status is Normal.
            if (startedPlanEntity.participantType == PlanParticipantType.Group &&
                startedPlanEntity.status.userStatus == StartedPlanUserStatus.Normal
            ) {
                ServiceLocator.syncBusinessLogic().syncPlanMembers(startedPlanEntity.instanceId)
            }
        } finally {
            // The redraw runs even if the member sync throws or the coroutine is cancelled.
            refreshStartedPlan()
        }
    }

    private fun sendInvite() {
        val plan = startedPlanEntity.plan
        val currentUser = CountryCodeUtil.currentUser()
        // Nothing is shared when there is no current user or the entity has no plan.
        if (currentUser != null && plan != null) {
            val inviteText = String.format(
                Strings.getInviteToJoinPlan(),
                currentUser.nickname,
                plan.planName,
                startedPlanEntity.planNumber
            )
            // ShareLauncher receives the formatted invite text to show.
            ShareLauncher(this, inviteText, 0).show()
        }
    }

    private fun refreshPlanDetail(afterSync: Boolean) {
        // 实例为空时隐藏内容，必要时同步小组计划
        if (startedPlanEntity.instanceId.isEmpty()) {
            // With no plan id, the user is told content is loading while the content and bottom
            // bar are hidden.
            ToastUtils.showToast(Strings.getMessageLoadingContent(), false)
            findViewById<ImageView>(R.id.plan_info_more_option_Imageview).visibility = View.GONE
            topTitleLayout.setTitle(null)
            topTitleLayout.titleTextView.setOnClickListener(null)
            nestedScrollView.visibility = View.GONE
            bottomLayout.visibility = View.GONE
            // A sync is started only on a first attempt and only when the intent gave an id.
            if (!afterSync && planInstanceId.isNotEmpty()) {
                syncGroupPlan()
            }
            return
        } else {
            nestedScrollView.visibility = View.VISIBLE
            bottomLayout.visibility = View.VISIBLE
        }

        // The plan number is shown as the title only for a group plan that has no groupId, either
        // on the entity or from the intent, and a non-empty number; tapping the title toasts the
        // number.
        if (startedPlanEntity.participantType == PlanParticipantType.Group && startedPlanEntity.groupId.isEmpty() && groupId.isEmpty() && !startedPlanEntity.planNumber.isEmpty()) {
            topTitleLayout.setTitle("${Strings.getLabelGroupplanPlannum()}: ${startedPlanEntity.planNumber}")
            topTitleLayout.titleTextView.setOnClickListener {
                ToastUtils.showToast(startedPlanEntity.planNumber)
            }
        } else {
            topTitleLayout.setTitle(null)
            topTitleLayout.titleTextView.setOnClickListener(null)
        }

        // The bottom bar is hidden for personal plans, and for group plans tied to a group when no
        // groupId was passed in.
        if (startedPlanEntity.participantType == PlanParticipantType.Personal) {
            bottomLayout.visibility = View.GONE
        } else if (startedPlanEntity.participantType == PlanParticipantType.Group && startedPlanEntity.groupId.isNotEmpty() && groupId.isEmpty()) {
            bottomLayout.visibility = View.GONE
        }

        val isNormal = startedPlanEntity.status.userStatus == StartedPlanUserStatus.Normal
        val isRunning = startedPlanEntity.status.planStatus == StartedPlanStatus.Running

        // 展示策略：待验证优先，其次空态，最后计划列表
        if ((!isNormal || !isRunning) && startedPlanEntity.participantType != PlanParticipantType.Personal) {
            if (startedPlanEntity.status.userStatus == StartedPlanUserStatus.WaitingApprove) {
                waitTextView.visibility = View.VISIBLE
                inviteTextView.visibility = View.GONE
                waitLayout.visibility = View.GONE
                emptyLayout.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            } else {
                waitTextView.visibility = View.GONE
                inviteTextView.visibility = View.VISIBLE
                // A plan still waiting to run shows its start date instead of the empty layout.
                if (startedPlanEntity.status.planStatus == StartedPlanStatus.WaitingRunning) {
                    emptyLayout.visibility = View.GONE
                    waitLayout.visibility = View.VISIBLE
                    startDateTextView.text = startDateText()
                } else {
                    emptyLayout.visibility = View.VISIBLE
                    waitLayout.visibility = View.GONE
                }
                recyclerView.visibility = View.GONE
            }
        } else {
            showPlanList()
            if (startedPlanEntity.participantType != PlanParticipantType.Personal) {
                inviteTextView.visibility = View.VISIBLE
                waitTextView.visibility = View.GONE
                sharePlanUpgradeGroupLayout.visibility = if (app.core.GroupUpgradeChecker.canUpgrade(startedPlanEntity)) View.VISIBLE else View.GONE
            }
        }
        // The date strip is shown only when the list is shown.
        planDateLayout.visibility = recyclerView.visibility

        // The group plan offset is updated before the presenter and date strip are bound.
        DateUtil.updateGroupPlanOffset(startedPlanEntity)

        if (presenter == null) {
            presenter = StartedPlanPresenter(this, groupId)
        }
        presenter!!.bindStartedPlan(startedPlanEntity, false)
        // sessionId is non-empty only for the bind made during onCreate; it is cleared right
        // after.
        planDateLayout.bindPlan(startedPlanEntity, planDetailEntity, false, true, sessionId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doFinishStartedPlanDetailActivityEvent(event: FinishStartedPlanDetailActivityEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doOnCatchUpPlanEvent(event: CatchUpPlanEvent) {
        planDetailEntity = event.detail
        planDateLayout.bindPlan(startedPlanEntity, planDetailEntity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 57 posts an event with an empty id. If the result carries a PlanInstanceId,
        // the screen switches to that personal plan and redraws; every other code falls through
        // below.
        if (resultCode == 57) {
            EventBus.getDefault().post(PlanInstanceEvent(""))
            val planInstanceId = data?.getStringExtra("PlanInstanceId")
            if (planInstanceId != null) {
                startedPlanEntity = ServiceLocator
                    .groupPlanBl
                    .getStartedPlan(PlanParticipantType.Personal, planInstanceId)
                refreshPlanDetail(false)
            }
            return
        }
        // For any other result, from any request, an event with the current id is posted and the
        // entity is re-read and rebound.
        val bus = EventBus.getDefault()
        bus.post(PlanInstanceEvent(startedPlanEntity.instanceId))
        startedPlanEntity = ServiceLocator
            .groupPlanBl
            .getStartedPlan(startedPlanEntity.participantType, startedPlanEntity.instanceId)
        planDateLayout.bindPlan(startedPlanEntity, planDetailEntity)
        presenter?.bindStartedPlan(startedPlanEntity, false)
        val feedId = data?.getStringExtra("feedId")
        val groupIdValue = data?.getStringExtra("groupId")
        // The reflection dialog is shown only when the result carries both a feedId and a groupId.
        if (!feedId.isNullOrEmpty() && !groupIdValue.isNullOrEmpty()) {
            DialogHelper.showReflectionSharedDialog(this, feedId, groupIdValue)
        }
    }

    override fun onClick(view: View) {
        if (view == inviteTextView) {
            // Inviting requires a login; otherwise the login screen opens instead.
            if (!ServiceLocator.accountState().isLoggedIn()) {
                LoginNavigator.openLoginScreen(this)
                return
            }
            sendInvite()
        } else if (view == sharePlanUpgradeGroupLayout) {
            DialogHelper.showSharedPlanDialog(this, lifecycleScope, startedPlanEntity.instanceId, "StartedPlanDetailActivity")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If launchLoading() returns true, nothing else is set up.
        if (launchLoading()) return
        readIntentExtras()

        setContentView(R.layout.activity_started_plan_info_layout)
        bindViews()
        // The detail is seeded with the plan's current day before the first bind.
        planDetailEntity = planDetailEntity.copy(
            dayId = startedPlanEntity.currentDayId
        )
        refreshPlanDetail(false)

        // Clearing sessionId means later refreshes pass an empty value to bindPlan.
        sessionId = ""
        // Registration comes after the first render, so events cannot arrive before the views
        // exist.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (adapter != null) {
            // The list for the selected day is reloaded when returning to the screen, before any
            // sync is requested.
            if (startedPlanEntity.instanceId.isNotEmpty() && planDetailEntity.effectDate > 0) {
                val planDetailEntities = ServiceLocator.groupPlanBl
                    .listPlanDetails(
                        startedPlanEntity.participantType,
                        startedPlanEntity.instanceId,
                        planDetailEntity.effectDate
                    )
                adapter!!.updateData(startedPlanEntity, ArrayList(planDetailEntities), planDetailEntity.effectDate)
                scheduleLayoutIfFinishChanged(planDetailEntities, planDetailEntity)
            }
        }
        requestSyncPlanIfNeeded()
    }

    override fun dispatchBackPressed() {
        // Going back is deferred to a coroutine, so the activity stays on screen until syncAll
        // returns or fails.
        lifecycleScope.launch(CrashReporter.handler) {
            try {
                ServiceLocator.syncBusinessLogic().syncAll()
            } finally {
                // Going back waits until the sync finishes. If the sync throws, the handler reports
                // it and the screen still goes back.
                super.dispatchBackPressed()
            }
        }
    }

    companion object
}
