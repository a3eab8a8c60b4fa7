/*
 * Shows a group plan's member overview as two tabs that share one fixed-height container: members'
 * daily check-ins fed by MemberStatisticAdapter, and a finish-history list held by
 * PlanMemberFinishHistoryLayout. initDataUI must run first, because it creates the lateinit
 * adapter that height sizing, tab switching and clicks all read. It then starts the daily report
 * load, whose result fills the adapter, re-sizes the container and re-applies the selected tab.
 * Clicks swap which list or the shared empty placeholder is visible, and the detail button opens a
 * different activity depending on that tab.
 */
package com.beltelix.app.wedevotebible.plan.group.widget

import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.CoroutineUtils
import app.core.DateUtil
import app.core.DialogHelper
import app.core.DpConverter
import app.core.ErrorHandler
import app.core.LocalizedStrings
import app.core.MemberStatisticAdapter
import app.core.ServiceLocator
import app.core.Strings
import com.ralterix.bible.R
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.lib.businesslayer.PlanReportUserEntity
import com.beltelix.app.wedevotebible.plan.group.PlanDailyDynamicActivity
import com.beltelix.app.wedevotebible.plan.group.PlanHistoryTotalActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

class PlanStatisticMemberLayout : LinearLayout, View.OnClickListener {

    /**
     * The view tree is inflated into this layout before any lookup. All four clickable views share
     * onClick, which tells them apart by identity.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {

        View.inflate(context, R.layout.item_plan_statistic_member_overview_layout, this)
        todayTextView = findViewById(R.id.plan_statistic_member_today_TextView)
        todayTextView.text = LocalizedStrings.labelPlanTodayNews()
        historyTotalTextView =
            findViewById(R.id.plan_statistic_member_history_total_TextView)
        historyTotalTextView.text = LocalizedStrings.labelPlanReadHistory()
        memberRecyclerView = findViewById(R.id.plan_statistic_member_data_RecyclerView)
        emptyTextView = findViewById(R.id.plan_statistic_member_empty_Layout)
        emptyTextView.text = LocalizedStrings.planBadInternetPlaceholder

        detailTextView = findViewById(R.id.plan_statistic_member_detail_TextView)
        detailTextView.text = Strings.viewDetailButtonTitle
        val titleTextView =
            findViewById<TextView>(R.id.plan_statistic_member_title_TextView)
        titleTextView.text = LocalizedStrings.labelPlanMemberOverview()

        finishHistoryLayout =
            findViewById(R.id.plan_statistic_member_history_group_Layout)
        dataContainerLayout =
            findViewById(R.id.plan_statistic_member_data_container_layout)
        helpImageView = findViewById(R.id.plan_statistic_member_help_ImageView)
        helpImageView.setOnClickListener(this)
        todayTextView.setOnClickListener(this)
        historyTotalTextView.setOnClickListener(this)
        detailTextView.setOnClickListener(this)
    }

    var planInstanceId: String? = null
    private val coroutineScope = MainScope()
    private val todayTextView: TextView
    private val historyTotalTextView: TextView
    private val memberRecyclerView: CustomRecyclerView
    private val emptyTextView: TextView
    private val detailTextView: TextView
    private var currentDayId = 0
    private val finishHistoryLayout: PlanMemberFinishHistoryLayout
    private val dataContainerLayout: FrameLayout
    private val helpImageView: ImageView
    /**
     * 0 is today's check-ins and 1 is history; currentTab starts on today and records the last tab
     * shown.
     */
    private var todayTab = 0
    private val historyTab = 1
    private var currentTab = todayTab
    /**
     * This class never assigns it, so the detail activity receives 0 unless a caller sets it
     * first.
     */
    var todayDate = 0L
    lateinit var adapter: MemberStatisticAdapter

    fun initDataUI(
        planInstanceId: String,
        currentDayId: Int,
        hasTimeDiff: Boolean,
        creatorTimeZone: Int
    ) {
        this.planInstanceId = planInstanceId
        this.currentDayId = currentDayId
        // Each call builds a new adapter, so calling again drops the earlier list.
        adapter =
            MemberStatisticAdapter(creatorTimeZone)
        memberRecyclerView.setAdapter(adapter)
        adapter.setPlanInstanceId(planInstanceId)
        updateListHeight()
        helpImageView.visibility = if (hasTimeDiff) View.VISIBLE else View.GONE

        // Whenever the history layout invokes this callback, the container is re-sized, so the
        // history count also feeds the height.
        finishHistoryLayout.bindInstance(planInstanceId) {
            updateListHeight()
        }

        //成员打卡日报
        CoroutineUtils.coroutineTask(
            context,
            coroutineScope,
            {
                ServiceLocator.getLocalPlanStore()
                    .getGroupDailyReport(planInstanceId, currentDayId)
            },
            "获取小组计划成员日报失败",
            onSuccess = {
                val userList = arrayListOf<PlanReportUserEntity>()
                val todayList = arrayListOf<PlanReportUserEntity>()
                val finishList = arrayListOf<PlanReportUserEntity>()
                val todayStartTime =
                    DateUtil.startOfDayForZone(creatorTimeZone) - DateUtils.DAY_IN_MILLIS
                it.doneUserList.forEach { planReportUserEntity ->
                    if (planReportUserEntity.completeTime >= todayStartTime) {
                        todayList.add(planReportUserEntity)
                    } else {
                        finishList.add(planReportUserEntity)
                    }
                }
                userList.addAll(todayList)
                userList.addAll(finishList)
                userList.addAll(it.undoneUserList)
                adapter.setItems(userList)
                updateListHeight()
                setCurrentTabShow(currentTab)
            },
            onFailure = { ErrorHandler.handleThrowable(it); false },
            showErrorMessage = true
        )
    }

    fun getFinishHistoryLayout(): PlanMemberFinishHistoryLayout {
        return finishHistoryLayout
    }

    fun getMemberRecyclerView(): CustomRecyclerView {
        return memberRecyclerView
    }

    /**
     * Sets the container to 50dp per row, capped at 6 rows. Example: 3 members and 7 history items
     * give max(3, 8) = 8, capped to 6 rows; 2 members and no history give max(2, 1) = 2 rows. The
     * +1 keeps at least one row when both lists are empty.
     */
    fun updateListHeight() {
        val maxInitItemCount = 6
        // Sized for the longer of the two tabs
        val itemCount = adapter.count().coerceAtLeast(finishHistoryLayout.getItemCount() + 1)
        val layoutParams = dataContainerLayout.layoutParams
        layoutParams.height = (if (itemCount > maxInitItemCount) {
            maxInitItemCount
        } else {
            itemCount
        }) * DpConverter.dpToPx(50)
        dataContainerLayout.layoutParams = layoutParams
    }

    override fun onClick(v: View) {
        if (v == todayTextView) {
            setCurrentTabShow(todayTab)
        } else if (v == historyTotalTextView) {
            setCurrentTabShow(historyTab)
        } else if (v == detailTextView) {
            val intent = Intent()

            // 0 is todayTab's value, so the today tab opens the daily activity and any other tab
            // opens the history one. Both get the same three extras.
            if (currentTab == 0) {
                intent.setClass(context, PlanDailyDynamicActivity::class.java)
            } else {
                intent.setClass(context, PlanHistoryTotalActivity::class.java)
            }
            intent.putExtra("todayDate", todayDate)
            intent.putExtra("PlanId", planInstanceId)
            intent.putExtra("PlanDayId", currentDayId)
            context.startActivity(intent)
        } else if (v == helpImageView) {
            DialogHelper.showDefaultErrorDialog(context)
        }
    }

    override fun onDetachedFromWindow() {
        coroutineScope.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Marks the chosen tab label as selected and shows exactly one of the member list, the history
     * layout or the placeholder. The today branch reads adapter.count(), so it also needs
     * initDataUI first.
     */
    fun setCurrentTabShow(currentTab: Int) {
        if (currentTab == todayTab) {
            todayTextView.isSelected = true
            historyTotalTextView.isSelected = false
            if (adapter.count() > 0) {
                memberRecyclerView.visibility = View.VISIBLE
                emptyTextView.visibility = View.GONE
            } else {
                emptyTextView.visibility = View.VISIBLE
                memberRecyclerView.visibility = View.GONE
            }
            finishHistoryLayout.visibility = View.GONE
        } else {
            memberRecyclerView.visibility = View.GONE
            if (finishHistoryLayout.getItemCount() > 0) {
                finishHistoryLayout.visibility = View.VISIBLE
                emptyTextView.visibility = View.GONE
            } else {
                finishHistoryLayout.visibility = View.GONE
                emptyTextView.visibility = View.VISIBLE
            }
            todayTextView.isSelected = false
            historyTotalTextView.isSelected = true
        }
        this.currentTab = currentTab
    }
}
