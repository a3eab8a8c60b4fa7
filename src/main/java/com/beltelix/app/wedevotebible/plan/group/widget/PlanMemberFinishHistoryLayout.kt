/*
 * Compound view that shows a group plan's per-member statistics as a list the user can sort.
 * bindInstance stores the instance id on the adapter and runs a first sort by completed days. Each
 * sort updates the shared MemberSortData, then launches a coroutine on a main-thread scope that
 * fetches user reports from planRepository, fills the adapter, hides the header when there are no
 * rows, and reports a row count. The three header labels re-sort when tapped. Their listeners are
 * attached only in bindInstance, because every fetch needs the instance id stored there.
 */
package com.beltelix.app.wedevotebible.plan.group.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ServiceLocator
import app.core.planRepository
import app.core.LanguageUtils
import app.core.CrashReporter
import app.core.DpConverter
import app.core.MemberHistoryAdapter
import app.core.MemberSortData
import app.core.Strings
import com.ralterix.bible.R
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.model.ReportOrderType
import com.beltelix.app.wedevotebible.model.UserOverviewType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 团队计划 成员 统计 部分
 */
class PlanMemberFinishHistoryLayout(context: Context, attributeSet: AttributeSet?) : LinearLayout(
    context,
    attributeSet
), View.OnClickListener {
    /**
     * Main-thread scope, so repository results can touch views directly. It is cancelled in
     * onDetachedFromWindow, and after that any new launch in it does not run.
     */
    private val scope: CoroutineScope = MainScope()

    private val titleContainer: View
    val dataRecyclerView: CustomRecyclerView
    private val totalTextView: TextView
    private val maxTextView: TextView
    private val expireTextView: TextView
    val dataAdapter: MemberHistoryAdapter
    private var sortData: MemberSortData

    init {
        inflate(context, R.layout.item_plan_statistic_member_history_layout, this)
        titleContainer = findViewById(R.id.title_plan_title_container_layout)
        dataRecyclerView = findViewById(R.id.plan_statistic_member_history_RecyclerView)
        totalTextView = findViewById(R.id.title_plan_statistic_total_TextView)
        totalTextView.text = Strings.getPlanComplete()
        maxTextView = findViewById(R.id.title_plan_statistic_max_TextView)
        maxTextView.text = Strings.labelPlanMaxcombo()
        expireTextView = findViewById(R.id.title_plan_statistic_expire_TextView)
        expireTextView.text = Strings.labelGroupplanExpiredDone()

        dataAdapter = MemberHistoryAdapter()
        dataRecyclerView.adapter = dataAdapter

        // For Arabic, the completion header gets a minimum width of 60dp, converted to pixels.
        if (LanguageUtils.isArabic()) {
            totalTextView.minWidth = DpConverter.dpToPx(60)
        }

        sortData = MemberSortData()
    }


    fun getItemCount() = dataAdapter.itemCount

    /**
     * 加载实例数据
     */
    fun bindInstance(instanceId: String, updateLayoutHeight: (Int) -> Unit) {
        // 更新实例数据
        dataAdapter.setInstanceId(instanceId)
        // 默认按照完成天数进行排序
        toggleSort(UserOverviewType.Complete, updateLayoutHeight)
        totalTextView.setOnClickListener(this)
        maxTextView.setOnClickListener(this)
        expireTextView.setOnClickListener(this)
    }

    /**
     * Tapping the current sort column again flips its order. Tapping a different column switches
     * to it and resets to descending. For example, Complete Desc followed by a tap on the max
     * label becomes MaxComboComplete Desc.
     */
    private fun toggleSort(sortType: UserOverviewType, updateLayoutHeight: (Int) -> Unit) {

        if (sortData.type == sortType) sortData.toggleOrder()
        else {
            sortData.type = sortType
            sortData.order = ReportOrderType.Desc
        }
        updateSortData(sortData, updateLayoutHeight)
    }

    /**
     * Reads the instance id back from the adapter, so bindInstance must run before any sort.
     */
    private fun updateSortData(sortData: MemberSortData, updateLayoutHeight: (Int) -> Unit) {
        scope.launch(CrashReporter.handler) {
            val targetData =
                ServiceLocator.planRepository().getUserReports(
                    dataAdapter.getInstanceId()!!, sortData.type, sortData.order, true
                )
            dataAdapter.setDataList(ArrayList(targetData))
            titleContainer.visibility = if (targetData.isEmpty()) View.GONE else View.VISIBLE
            // 进行高度变化
            updateLayoutHeight(if (dataAdapter.itemCount > 0) dataAdapter.itemCount + 1 else 0)
        }
    }

    override fun onClick(v: View) {
        // Header taps pass a no-op callback, so only the load from bindInstance reports a row
        // count to its caller.
        if (v == totalTextView) toggleSort(UserOverviewType.Complete) { }
        else if (v == maxTextView) toggleSort(UserOverviewType.MaxComboComplete) { }
        else if (v == expireTextView) toggleSort(UserOverviewType.ExpiredComplete) { }
    }

    override fun onDetachedFromWindow() {
        scope.cancel()
        super.onDetachedFromWindow()
    }

    fun setTitleViewBg(backgroundColor: Int) {
        titleContainer.setBackgroundColor(backgroundColor)
    }
}
