/*
 * Shows weekly statistics for a group reading plan. onCreate takes the plan, group, day and date
 * from intent extras, binds the views and, when a plan id is present, calls loadStatistics and
 * starts a group-plan sync in the background. loadStatistics works out the gap between the device
 * time zone and the plan creator's time zone. It fetches a week of reports off the main thread and
 * hands the filtered list to both the daily adapter and the chart, and it fills the user-info and
 * member layouts. The activity is registered with EventBus, and the two event handlers refresh
 * either the user info or the whole screen.
 */
package com.beltelix.app.wedevotebible.plan.group

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope

import app.core.ServiceLocator
import app.core.CoroutineUtils
import app.core.DateUtil
import app.core.DialogHelper
import app.core.isIgnorableError
import app.core.planRepository
import app.core.syncBusinessLogic
import app.core.syncGroupPlans
import app.core.EmptyMarker
import app.core.GroupActivityEvent
import app.core.GroupPlanReportAdapter
import app.core.LocalizedStrings
import app.core.Strings

import com.ralterix.bible.R
import com.ralterix.lib.widget.group.GroupImageTextLayout
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.GroupPlanReportEntity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.plan.group.widget.PlanStatisticMemberLayout
import com.beltelix.app.wedevotebible.plan.group.widget.PlanStatisticUserInfoLayout
import com.beltelix.app.wedevotebible.plan.group.widget.StatisticView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlanTogetherStatisticActivity : RootActivity() {
    private lateinit var userInfoLayout: PlanStatisticUserInfoLayout
    private lateinit var memberListLayout: PlanStatisticMemberLayout
    private lateinit var statisticView: StatisticView
    private lateinit var dataRecyclerView: CustomRecyclerView
    private lateinit var scrollView: NestedScrollView
    private lateinit var overViewHelpImageView: ImageView
    private lateinit var dailyHelpImageView: ImageView

    private lateinit var dailyStatisticAdapter: GroupPlanReportAdapter
    private var planId = ""
    private var groupId = ""
    /**
     * Filtered reports last pushed to the adapter and chart; null until the first report fetch
     * succeeds.
     */
    private var planReports: ArrayList<GroupPlanReportEntity>? = null
    /**
     * Stays 0 when the intent has no PlanDayId extra; it is reused by every event-driven reload.
     */
    private var planDayId: Int = 0
    private var todayDate = 0L

    private fun shouldIgnoreError(it: Throwable) = it.isIgnorableError()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, onCreate stops before registering with EventBus and
        // before setting the layout.
        if (launchLoading()) return

        // Registration lasts until onDestroy unregisters, so the subscriber methods below only run
        // while the activity exists.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_plan_together_statistic_layout)

        bindViews()

        // Missing extras become an empty string or 0; an empty plan id later skips both loading
        // and syncing.
        planId = intent.getStringExtra("PlanId") ?: ""
        groupId = intent.getStringExtra("groupId") ?: ""
        planDayId = intent.getIntExtra("PlanDayId", 0)
        todayDate = intent.getLongExtra("todayDate", 0)

        // Both nested member lists get the outer NestedScrollView as their scroll parent, so they
        // scroll inside it rather than on their own.
        memberListLayout.getMemberRecyclerView().setScrollParent(scrollView, true)
        memberListLayout.getFinishHistoryLayout().dataRecyclerView.setScrollParent(scrollView, true)
        memberListLayout.todayDate = todayDate

        // The two help icons must be bound before loadStatistics runs, because it sets their
        // visibility.
        overViewHelpImageView = findViewById(R.id.plan_statistic_overview_help_ImageView);
        overViewHelpImageView.setOnClickListener { showOverviewHelp(this, it) }

        dailyHelpImageView = findViewById(R.id.plan_statistic_person_help_ImageView);
        dailyHelpImageView.setOnClickListener { showDailyHelp(this, it) }

        if (planId.length > 0) {
            loadStatistics(planId, planDayId)

            // The sync runs after the local load with the default error handling, and nothing here
            // waits for its result.
            CoroutineUtils.coroutineTaskWithDefaults(
                this@PlanTogetherStatisticActivity,
                this@PlanTogetherStatisticActivity.lifecycleScope,
                {
                    ServiceLocator.syncBusinessLogic().syncGroupPlans()
                }, "Failed to sync group plan", "PlanTogetherStatistic"
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun bindViews() {
        userInfoLayout = findViewById(R.id.plan_statistic_user_info_layout);
        memberListLayout = findViewById(R.id.plan_statistic_member_list_layout);
        statisticView = findViewById(R.id.plan_statistic_StatisticView);
        dataRecyclerView = findViewById(R.id.plan_statistic_daily_data_RecyclerView);
        scrollView = findViewById(R.id.plan_statistic_ScrollView);

        findViewById<TextView>(R.id.plan_statistic_overview_title_TextView).setText(LocalizedStrings.groupPlanStatisticNavigation)

        findViewById<GroupImageTextLayout>(R.id.plan_statistic_person1_Image).setText(Strings.labelGroupplanParticipants())
        findViewById<GroupImageTextLayout>(R.id.plan_statistic_person_Image).setText(Strings.labelGroupplanParticipants())
        findViewById<GroupImageTextLayout>(R.id.plan_statistic_today1_Image).setText(Strings.labelGroupPlanDailyComplete())
        findViewById<GroupImageTextLayout>(R.id.plan_statistic_today_Image).setText(Strings.labelGroupPlanDailyComplete())
        findViewById<GroupImageTextLayout>(R.id.plan_statistic_more1_Image).setText(Strings.labelGroupplanExpiredDone())
        findViewById<GroupImageTextLayout>(R.id.plan_statistic_more_Image).setText(Strings.labelGroupplanExpiredDone())
        findViewById<TextView>(R.id.plan_statistic_everyday_TextView).setText(Strings.labelGroupplanDailyDetail())
    }

    /**
     * Both help handlers show the default dialog from DialogHelper; the clicked view is not read.
     */
    private fun showOverviewHelp(activity: PlanTogetherStatisticActivity, it: View?) {
        DialogHelper.showDefaultErrorDialog(activity)
    }

    fun showDailyHelp(activity: PlanTogetherStatisticActivity, it: View?) {
        DialogHelper.showDefaultErrorDialog(activity)
    }

    /**
     * Copies the fetched list, keeps only the current week's entries, and gives that same list to
     * the adapter and the chart. invalidate then makes the chart redraw with the new data.
     */
    private fun refreshReports(
        activity: PlanTogetherStatisticActivity,
        timeDifference: Int,
        report: List<GroupPlanReportEntity>
    ) {
        activity.planReports = activity.filterReportsByDay(ArrayList(report), timeDifference)
        activity.dailyStatisticAdapter.setDataList(activity.planReports)
        activity.statisticView.setData(activity.planReports, timeDifference)
        activity.statisticView.invalidate()
    }

    /**
     * A null input gives an empty list. Entries keep their order, and the kept ones are those
     * whose dayTime DateUtil places in the current week after shifting by timeDifference minutes.
     * A fresh copy is returned.
     */
    fun filterReportsByDay(reports: ArrayList<GroupPlanReportEntity>?, timeDifference: Int): ArrayList<GroupPlanReportEntity> {
        if (reports == null) return ArrayList()
        val list = ArrayList<GroupPlanReportEntity>()
        for (planReportEntity in reports) {
            if (DateUtil.isInCurrentWeek(planReportEntity.dayTime, timeDifference)) list.add(planReportEntity)
        }
        return ArrayList(list)
    }

    fun loadStatistics(planInstanceId: String, currentDayId: Int) {
        // 初始化适配器
        dailyStatisticAdapter = GroupPlanReportAdapter(planInstanceId)
        dataRecyclerView.adapter = dailyStatisticAdapter
        val planInstanceEntity =
            ServiceLocator.planRepository().getStartedPlan(PlanParticipantType.Group, planInstanceId)
        // Both values are in minutes. For example, a device at +480 and a creator at 0 give 480,
        // so both help icons are shown; equal zones give 0 and hide them.
        val timeDifference: Int =
            DateUtil.getZoneOffsetMinutes() - planInstanceEntity.creatorTimeZone

        overViewHelpImageView.visibility = if (timeDifference != 0) View.VISIBLE else View.GONE;
        dailyHelpImageView.visibility = if (timeDifference != 0) View.VISIBLE else View.GONE;

        // 获取小组计划周报
        CoroutineUtils.coroutineTask(
            this@PlanTogetherStatisticActivity,
            this@PlanTogetherStatisticActivity.lifecycleScope,
            backgroundTask = {
                ServiceLocator.planRepository()
                    .getGroupPlanReports(planInstanceId, 7)
            },
            errorLog = "获取小组计划周报失败",
            onSuccess = { report ->
                refreshReports(
                    this@PlanTogetherStatisticActivity,
                    timeDifference,
                    report
                )
            },
            onFailure = { e ->
                shouldIgnoreError(e)
            },
            showLoading = true
        )

        // These layouts start loading at once and do not wait for the background report fetch. The
        // member layout is told whether the zones differ and is given the creator's zone.
        userInfoLayout.initDataUI(planInstanceId, groupId)
        memberListLayout.initDataUI(
            planInstanceId,
            currentDayId,
            timeDifference != 0,
            planInstanceEntity.creatorTimeZone
        );
    }

    /**
     * Delivered on the main thread; it reloads only the user-info layout using the stored plan and
     * group ids.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun planReflectionEventReceived(event: EmptyMarker) {
        userInfoLayout.initDataUI(planId, groupId)
    }

    /**
     * Reruns the full load, with a new adapter, a new report fetch and a re-initialization of both
     * layouts, all using the ids stored in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun groupActivityEventReceived(event: GroupActivityEvent) {
        loadStatistics(planId, planDayId)
    }
}
