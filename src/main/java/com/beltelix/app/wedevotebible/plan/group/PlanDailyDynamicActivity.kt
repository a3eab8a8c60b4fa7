/*
 * Shows one day's completion report for a group plan: which members have finished that day's
 * reading and which have not. onCreate reads the plan id and zero-based day index from the intent.
 * It looks up the started plan to get the creator's time zone and builds the adapter with it, then
 * starts an asynchronous fetch of the daily report. When the fetch succeeds, bindReport orders
 * members as follows: recent finishers first, then earlier finishers, then members who have not
 * finished. It also switches between the list and a no-data prompt. The adapter exists only when a
 * plan id was supplied, so loadDailyReport relies on that branch having run.
 */
package com.beltelix.app.wedevotebible.plan.group

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ServiceLocator
import app.core.CoroutineUtils
import app.core.DateUtil
import app.core.ErrorHandler
import androidx.lifecycle.lifecycleScope
import app.core.planRepository
import app.core.LocalizedStrings
import app.core.PlanDailyReportAdapter
import com.ralterix.bible.R
import com.ralterix.lib.widget.group.GroupImageTextLayout
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.GroupPlanDailyReportEntity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.lib.businesslayer.PlanReportUserEntity
import java.util.Locale

class PlanDailyDynamicActivity : RootActivity() {
    var planId: String? = null
    var dayIndex = 0
    /**
     * This is captured once at creation, so the date label shows when the screen opened, not when
     * the report arrived.
     */
    var loadTimeMillis = 0L
    /**
     * The same time zone value drives both the adapter's display and the recent-completion cutoff
     * in bindReport.
     */
    var creatorTimeZone = 0
    lateinit var dataRecyclerView: CustomRecyclerView
    lateinit var dataAdapter: PlanDailyReportAdapter
    lateinit var emptyLayout: GroupImageTextLayout
    lateinit var noDataLayout: LinearLayout
    lateinit var dateTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        setContentView(R.layout.activity_plan_together_daily_dynamic_layout)
        dataRecyclerView = findViewById(R.id.daily_dynamic_data_RecyclerView)
        emptyLayout = findViewById(R.id.daily_dynamic_empty_Layout)
        emptyLayout.setText(LocalizedStrings.planBadInternetPlaceholder)
        noDataLayout = findViewById(R.id.daily_dynamic_detail_no_data_layout)
        dateTextView = findViewById(R.id.daily_dynamic_date_TextView)
        findViewById<TextView>(R.id.daily_dynamic_no_data_prompt)
            .text = LocalizedStrings.placeholderPlanNoMemberCompleted

        planId = intent.getStringExtra("PlanId")
        dayIndex = intent.getIntExtra("PlanDayId", 0)
        loadTimeMillis = System.currentTimeMillis()
        // Without a plan id, nothing is fetched and only the empty placeholder is shown.
        if (planId != null) {
            creatorTimeZone = ServiceLocator.planRepository()
                .getStartedPlan(PlanParticipantType.Group, planId!!)
                .creatorTimeZone
            // The adapter must exist before loadDailyReport, which calls setPlanInstanceId on it
            // straight away.
            dataAdapter = PlanDailyReportAdapter(creatorTimeZone)
            dataRecyclerView.setAdapter(dataAdapter)
            loadDailyReport(planId!!)
            // The list is made visible before the fetch finishes. bindReport may hide it again
            // later.
            emptyLayout.setVisibility(View.GONE)
            dataRecyclerView.setVisibility(View.VISIBLE)
        } else {
            emptyLayout.setVisibility(View.VISIBLE)
            dataRecyclerView.setVisibility(View.GONE)
        }
        // The localized prefix supplies the first placeholder, filled with dayIndex + 1. The ISO
        // date follows in full-width parentheses. For example, dayIndex 0 shows day 1. Locale.US
        // keeps the digits ASCII.
        dateTextView.text = String.format(
            Locale.US,
            LocalizedStrings.planStartedDays + "（%s）",
            dayIndex + 1,
            DateUtil.formatIsoDate(loadTimeMillis)
        )
    }

    /**
     * Tells the adapter which plan it is showing, then fetches the report for the current
     * dayIndex. Results go to bindReport on success.
     */
    fun loadDailyReport(planInstanceId: String) {
        dataAdapter.setPlanInstanceId(planInstanceId)
        // Runs the report fetch within this activity's lifecycle scope; failures go to
        // ErrorHandler, and the views are left as set in onCreate.
        CoroutineUtils.coroutineTask(
            this@PlanDailyDynamicActivity,
            lifecycleScope,
            {
                ServiceLocator.planRepository().getGroupDailyReport(planInstanceId, dayIndex)
            },
            "获取小组计划日报失败",
            onSuccess = { report -> bindReport(report) },
            onFailure = { throwable -> ErrorHandler.handleThrowable(throwable); false },
            showErrorMessage = true
        )
    }

    /**
     * Rebuilds the adapter list in three groups. Each group keeps the order the report supplied.
     */
    private fun bindReport(report: GroupPlanDailyReportEntity) {
        val mergedList = mutableListOf<PlanReportUserEntity>()
        val recentDoneList = mutableListOf<PlanReportUserEntity>()
        val olderDoneList = mutableListOf<PlanReportUserEntity>()
        // The cutoff is 86,400,000 ms, one full day, before the start of today in the creator's
        // time zone. So anyone who completed since the start of yesterday counts as recent.
        val threshold = DateUtil.todayStartMillis(creatorTimeZone) - 86_400_000L
        report.doneUserList.forEach { user ->
            if (user.completeTime >= threshold) {
                recentDoneList.add(user)
            } else {
                olderDoneList.add(user)
            }
        }
        mergedList.addAll(recentDoneList)
        mergedList.addAll(olderDoneList)
        // Members who have not finished are appended after all finishers, regardless of the
        // cutoff.
        mergedList.addAll(report.undoneUserList)
        dataAdapter.setDataList(mergedList)
        // Only the done list decides the visibility. If nobody has finished, the list and date are
        // hidden even though the adapter still holds the members who have not finished.
        if (report.doneUserList.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE)
            dataRecyclerView.setVisibility(View.GONE)
            dateTextView.setVisibility(View.GONE)
        } else {
            noDataLayout.setVisibility(View.GONE)
            dataRecyclerView.setVisibility(View.VISIBLE)
            dateTextView.setVisibility(View.VISIBLE)
        }
    }

}
