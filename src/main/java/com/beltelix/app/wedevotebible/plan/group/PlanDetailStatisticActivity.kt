/*
 * Shows one day's completion report for a group reading plan. onCreate reads the serialized report
 * entity from the launching intent and fills the day header. loadReportList then fetches that
 * day's member lists in the background through the plan repository and passes them to showReport,
 * which installs a StatisticAdapter. The adapter flattens the done, ahead and expired-done user
 * lists into one list of ReportItem rows, with a title row before each group that has members. The
 * adapter reads mReportEntity, planId and timeZoneDiffers, so initViews, the intent reading and
 * the time zone check must all happen before it is built.
 */
package com.beltelix.app.wedevotebible.plan.group

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.core.CoroutineUtils
import app.core.CountryCodeUtil
import app.core.DateUtil
import app.core.DialogHelper
import app.core.ImageLoader
import app.core.LocalizedStrings
import app.core.ServiceLocator
import app.core.ThemeColors
import app.core.DpConverter
import app.core.planRepository
import app.core.isIgnorableError
import com.ralterix.bible.R
import com.ralterix.lib.widget.group.GroupImageTextLayout
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.GroupPlanDailyReportEntity
import com.beltelix.app.wedevotebible.model.GroupPlanReportEntity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.lib.businesslayer.PlanReportUserEntity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import java.util.ArrayList
import java.util.Locale

class PlanDetailStatisticActivity : RootActivity(), View.OnClickListener {
    private var planId: String = ""
    private var dayId: Int = 0
    /**
     * True when the plan creator's time zone offset differs from this device's. Every row then
     * shows a full date and time, and the help icon is visible.
     */
    private var timeZoneDiffers: Boolean = false

    /**
     * The report passed in the launching intent. Its dayTime is the cutoff the adapter uses to
     * split members into groups.
     */
    private lateinit var mReportEntity: GroupPlanReportEntity
    private lateinit var timeTextView: TextView
    private lateinit var detailListView: ListView
    private lateinit var noDataLayout: LinearLayout
    private lateinit var helpImageView: ImageView


    override fun onClick(v: View) {

    }

    fun initViews() {
        timeTextView = this.findViewById(R.id.statistic_detail_time_TextView)

        detailListView = this.findViewById(R.id.statistic_detail_ListView)

        noDataLayout = findViewById(R.id.statistic_detail_no_data_layout)

        helpImageView = findViewById(R.id.statistic_detail_help_ImageView)

        this.findViewById<TextView>(R.id.statistic_detail_no_data_prompt).text =
                LocalizedStrings.placeholderPlanNoMemberCompleted

        findViewById<CommTopTitleLayout>(R.id.statistic_detail_time_CommTopTitleLayout).setTitle(
            LocalizedStrings.labelGroupplanDailyDetail
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, setup stops here, before the layout or any view
        // exists.
        if (launchLoading()) return

        setContentView(R.layout.activity_plan_detail_statistic)

        initViews()

        // The cast throws if the PlanReport extra is missing or holds another type.
        this.mReportEntity = intent.getSerializableExtra("PlanReport") as GroupPlanReportEntity
        this.dayId = mReportEntity.dayId
        // dayId is zero-based, so dayId 0 is shown as 1. The date is dayTime shifted by
        // DateUtil.dayOffset whole days of 86,400,000 ms each.
        this.timeTextView.text =
                "${LocalizedStrings.planStartedDays}（%s）".format(
                    Locale.US, //确保这里的日期不会出现阿拉伯数字占位符直接显示
                    dayId + 1,
                    DateUtil.formatDay(mReportEntity.dayTime + DateUtil.dayOffset * 86400000L)
                )

        this.loadReportList()
    }

    fun loadReportList() {
        this.noDataLayout.visibility = GONE

        // A missing PlanId extra becomes an empty string rather than null.
        this.planId = intent.getStringExtra("PlanId").orEmpty()
        val path = ServiceLocator.planRepository().getStartedPlan(PlanParticipantType.Group, planId)
        // Both offsets are in minutes. For example, a creator at 480 and a device at 0 set the
        // flag.
        timeZoneDiffers = path.creatorTimeZone != DateUtil.zoneOffsetMinutes
        helpImageView.visibility = if (timeZoneDiffers) VISIBLE else GONE
        helpImageView.setOnClickListener { DialogHelper.showDefaultErrorDialog(this) }

        // The repository call runs in backgroundTask, and onSuccess passes the result to
        // showReport. onFailure returns the error's isIgnorableError() result to CoroutineUtils.
        CoroutineUtils.coroutineTask(
            this,
            coroutineScope = lifecycleScope,
            errorLog = "获取小组计划每日明细失败",
            showErrorMessage = true,
            backgroundTask = {
                ServiceLocator.planRepository().getGroupDailyReport(planId, dayId)
            },
            onSuccess = {
                showReport(it)
            },
            onFailure = {
                it.isIgnorableError()
            }
        )
    }

    private fun showReport(report: GroupPlanDailyReportEntity) {
        val adapter = StatisticAdapter(report)
        detailListView.adapter = adapter
        // With no done, ahead or expired-done users the adapter has no rows at all. The header and
        // list are then hidden and only the no-data prompt shows.
        val showNoData = adapter.items.isEmpty()
        timeTextView.visibility = if (showNoData) GONE else VISIBLE
        detailListView.visibility = if (showNoData) GONE else VISIBLE
        noDataLayout.visibility = if (showNoData) VISIBLE else GONE
    }

    /**
     * Declared inner so it can read mReportEntity, timeZoneDiffers, planId and layoutInflater from
     * the activity.
     */
    inner class StatisticAdapter(report: GroupPlanDailyReportEntity) : BaseAdapter() {
        val items: ArrayList<ReportItem> = ArrayList<ReportItem>()
        /**
         * Used to mark the current user's own row as selected.
         */
        val currentUserId: String = CountryCodeUtil.currentUserId()

        init {
            // Members who finished on the plan day itself versus before it
            val itemIn = ArrayList<PlanReportUserEntity>()
            val itemDelay = ArrayList<PlanReportUserEntity>()
            for (item in report.doneUserList) {
                // The comparison is >=, so finishing exactly at dayTime counts as on the day.
                if (item.completeTime >= mReportEntity.dayTime)
                    itemIn.add(item)
                else
                    itemDelay.add(item)
            }

            // Rows go in order: on-day group, then ahead group, then expired-done group. Only
            // on-day rows get isCompleted = true, which later drives the rank numbers.
            if (itemIn.isNotEmpty()) {
                items.add(ReportItem(LocalizedStrings.labelGroupPlanDailyComplete, null, 0L, null, true, true))
                for (item in itemIn) {
                    items.add(ReportItem(item.nickname, item.avatorPath, item.completeTime, item.userId, false, true))
                }
            }

            if (itemDelay.isNotEmpty()) {
                items.add(ReportItem(LocalizedStrings.labelCompletedAhead, null, 0L, null, true, false))

                for (item in itemDelay) {
                    items.add(ReportItem(item.nickname, item.avatorPath, item.completeTime, item.userId, false, false))
                }
            }

            if (report.expiredDoneUserList.isNotEmpty()) {
                items.add(ReportItem(LocalizedStrings.labelGroupplanExpiredDone, null, 0L, null, true, false))

                for (item in report.expiredDoneUserList) {
                    items.add(ReportItem(item.nickname, item.avatorPath, item.completeTime, item.userId, false, false))
                }
            }
        }

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Returns the index itself, not the ReportItem.
         */
        override fun getItem(position: Int): Any = position

        override fun getCount(): Int = items.count()

        override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
            val item = items[position]
            if (item.isTitle) {
                // Title rows return here, so the member code and click listener below never apply
                // to them.
                return layoutInflater.inflate(R.layout.adapter_statistic_item_title_layout, null).apply {
                    findViewById<TextView>(R.id.statistic_item_title_TextView).apply {
                        text = item.nickname
                        // Every title after the first row gets a 10 dp top gap. The cast requires
                        // the TextView's parent in that layout to be a RelativeLayout.
                        if (position > 0) {
                            val params = layoutParams as RelativeLayout.LayoutParams
                            params.setMargins(0, DpConverter.dpToPx(10), 0, 0)
                            layoutParams = params
                        }
                    }
                }
            }

            return layoutInflater.inflate(R.layout.holder_plan_statistic_member_dynamic_layout, null).apply {
                // The last member of a group, meaning one followed by a title or at the end of the
                // list, gets 20 dp side padding and 16 dp bottom padding to close the group.
                if (position + 1 <= items.size - 1 && items[position + 1].isTitle || position == items.size - 1) {
                    val p = DpConverter.dpToPx(20)
                    val pb = DpConverter.dpToPx(16)
                    setPadding(p, DpConverter.dpToPx(6), p, pb)
                }

                findViewById<TextView>(R.id.holder_plan_statistic_finish_time_TextView).let { finishTimeTextView ->
                    findViewById<TextView>(R.id.holder_plan_statistic_number_TextView).let { numberTextView ->
                        findViewById<GroupImageTextLayout>(R.id.holder_plan_statistic_avatar_and_name_layout).let { avatarAndNameLayout ->
                            if (item.isCompleted) {
                                avatarAndNameLayout.textView.isSelected = TextUtils.equals(item.userId, currentUserId)
                                finishTimeTextView.text = DateUtil.formatTime(item.completeTime)

                                numberTextView.visibility = VISIBLE
                                // The on-day group always starts at index 0 with its title, so
                                // position equals the rank. Positions 1 to 3 get the top color,
                                // and 4 onward the normal color.
                                numberTextView.text = "$position"
                                if (position <= 3) {
                                    numberTextView.setTextColor(ThemeColors.rankTopColor)
                                } else {
                                    numberTextView.setTextColor(ThemeColors.rankNormalColor)
                                }
                            } else {
                                numberTextView.visibility = GONE
                                // Rows in the ahead and expired-done groups show the full date and
                                // time instead of only the time.
                                finishTimeTextView.text = DateUtil.formatDateTimeMillis(item.completeTime)
                            }

                            // This overrides both branches above, so with differing zones every
                            // row shows date and time.
                            if (timeZoneDiffers) {
                                finishTimeTextView.text = DateUtil.formatDateTimeMillis(item.completeTime)
                            }

                            avatarAndNameLayout.setText(item.nickname)
                            ImageLoader.loadImage(
                                avatarAndNameLayout.imageView,
                                item.avatarPath,
                                R.drawable.ic_default_avatar
                            )

                            // Opens this member's own statistics screen for the same plan id.
                            setOnClickListener {
                                Intent(this@PlanDetailStatisticActivity, PlanStatisticPersonActivity::class.java).apply {
                                    putExtra("PlanId", planId)
                                    putExtra("PlanUserId", items[position].userId)
                                    startActivity(this)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One row of the list. Title rows carry the label in nickname, with a null avatar and user id
     * and a completeTime of 0.
     */
    class ReportItem(
            val nickname: String?, val avatarPath: String?, val completeTime: Long,
            val userId: String?, val isTitle: Boolean,
            val isCompleted: Boolean
    )
}
