/*
 * Shows a started reading plan as a month calendar that pages sideways without end, with the
 * chosen day's readings listed underneath. A ViewPager recycles six grid pages, and each page's
 * month comes from how far its position lies from the middle position. Tapping a day goes through
 * calendarListener, which loads that day's plan details, rebuilds the reading rows and moves the
 * highlight on every page. Ticking a row marks that reading finished, reloads the started plan and
 * refreshes the progress bar. Tapping a row opens the reader, and going back runs a sync before
 * the activity closes.
 */
package com.beltelix.app.wedevotebible.plan

import android.content.Intent
import com.beltelix.app.wedevotebible.bible.BibleReadActivity
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.core.DateUtil
import app.core.DaySelectionListener
import app.core.LocalizedStrings
import app.core.PlanCalendarAdapter
import app.core.PlanReadArgs
import app.core.ServiceLocator
import app.core.groupPlanBl
import app.core.syncAll
import app.core.syncBusinessLogic
import app.core.StringFormatUtils
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.ViewPagerActivity
import com.beltelix.app.wedevotebible.model.PlanDetailEntity
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CancellationException

class PlanCalendarActivity : ViewPagerActivity(), View.OnClickListener {

    private lateinit var titleLayout: CommTopTitleLayout
    private lateinit var viewPager: ViewPager
    private lateinit var progressBar: ProgressBar
    private lateinit var completeTextView: TextView
    private lateinit var contentLayout: LinearLayout
    private lateinit var prevMonthImageView: ImageView
    private lateinit var currentDateTextView: TextView
    private lateinit var nextMonthImageView: ImageView
    private lateinit var planDayIdTextView: TextView

    private lateinit var startedPlanEntity: StartedPlanEntity
    /**
     * Completed-day count from the last progress update, used to tell when the calendar pages need
     * to reload their day statuses.
     */
    private var completedCount: Int = 0
    /**
     * Set once any reading is ticked, so that going back reports result code 58 to the caller.
     */
    private var hasChanges: Boolean = false
    private lateinit var pagerAdapter: PlanPagerAdapter

    /**
     * Shared by every calendar page adapter, so a tap on any page reaches the same day list and
     * pager.
     */
    private val calendarListener = object : DaySelectionListener {
        override fun onMonthChange(isNext: Boolean) {
            val pos = viewPager.getCurrentItem() + if (isNext) 1 else -1
            viewPager.setCurrentItem(pos, true)
        }

        override fun onDaySelected(cal: Calendar) {
            // Converts the date to a whole-day index since the epoch (86400000 ms per day), the
            // same scale that selectedDayIndex uses.
            val planDays = (cal.timeInMillis / 86400000L).toInt()
            val details = ArrayList<PlanDetailEntity>(
                ServiceLocator.groupPlanBl.getPlanDetailsForDay(
                    startedPlanEntity.participantType, startedPlanEntity.instanceId, cal.timeInMillis
                )
            )
            showDayDetails(details, cal)
            pagerAdapter.updateSelectedDay(planDays)
        }
    }

    /**
     * Reports Int.MAX_VALUE pages and starts in the middle, so the user can page almost without
     * limit either way. Only six GridViews and adapters exist, and they are reused by position
     * modulo six.
     */
    private inner class PlanPagerAdapter : PagerAdapter() {
        private val pageCount = 6
        private val gridViews = arrayOfNulls<GridView>(pageCount)
        private val adapters = arrayOfNulls<PlanCalendarAdapter>(pageCount)
        private var selectedDayIndex = (DateUtil.newCalendar().timeInMillis / 86400000L).toInt()

        override fun getCount(): Int = Int.MAX_VALUE

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // For example, positions 1073741823 and 1073741829 both use slot 5, so the pager must
            // never hold more than six live pages at once.
            val slot = position % pageCount
            if (gridViews[slot] == null) {
                gridViews[slot] = layoutInflater.inflate(
                    R.layout.page_adapter_plan_calendar_layout,
                    null
                ) as GridView
                adapters[slot] = PlanCalendarAdapter(this@PlanCalendarActivity)
                gridViews[slot]!!.adapter = adapters[slot]
                adapters[slot]!!.setListener(calendarListener)
            }

            val cal = DateUtil.newCalendar()
            // The month offset is the distance from the middle page. If the current month is March
            // (2), position middle+10 sets month 12, which the calendar carries into January of
            // the next year.
            cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + (position - Int.MAX_VALUE / 2))
            cal.set(Calendar.DAY_OF_MONTH, 1)
            // The last argument is true only for the page now showing, so only that grid draws the
            // selected-day highlight.
            adapters[slot]!!.setMonth(
                cal,
                startedPlanEntity,
                selectedDayIndex,
                position == viewPager.currentItem
            )
            container.addView(gridViews[slot])
            return gridViews[slot]!!
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val slot = position % pageCount
            // The view stays cached in its slot after removal, so a later instantiateItem for the
            // same slot reuses it.
            gridViews[slot]?.let { container.removeView(it) }
        }

        /**
         * Stores the new day so pages built later also show it, then pushes it to every adapter
         * that already exists.
         */
        fun updateSelectedDay(selectDayIndex: Int) {
            selectedDayIndex = selectDayIndex
            for (i in 0 until pageCount) {
                adapters[i]?.let { adapter ->
                    adapter.setSelectedDay(selectDayIndex)
                    adapter.notifyDataSetChanged()
                }
            }
        }

        fun setSelectedPage(position: Int) {
            // Only the adapter in the active slot shows the selection, and the other five have it
            // turned off.
            val active = position % pageCount
            for (i in adapters.indices) {
                adapters[i]?.setShowSelection(active == i)
            }
        }

        /**
         * Makes every existing page reload finished or unfinished states from the current
         * startedPlanEntity.
         */
        fun refreshStatuses() {
            for (i in 0 until pageCount) {
                adapters[i]?.loadPlanStatuses(startedPlanEntity)
            }
        }
    }

    private class DayItemHolder(v: View) {
        val checkBox: CheckBox =
            v.findViewById<View>(R.id.plan_day_item_CheckBox) as CheckBox
        val chapterNameTextView: TextView =
            v.findViewById<View>(R.id.plan_day_item_bible_chapter_name_TextView) as TextView
        val divideLine: View = v.findViewById(R.id.plan_day_item_divide_line)
    }

    /**
     * The order matters here. startedPlanEntity must be read before setupPager, because building
     * pages and the first day selection both use it. The pager must exist before setupTitle,
     * because updateProgress may call pagerAdapter.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If launchLoading returns true, nothing is set up and the lateinit fields stay
        // uninitialized.
        if (launchLoading()) {
            return
        }

        setContentView(R.layout.activity_plan_calendar_layout)
        initViews()
        setupListeners()
        startedPlanEntity = intent.getSerializableExtra("StartplanEntity") as StartedPlanEntity
        setupPager()
        setupTitle()
        updateMonthTitle(0)
        setSwipeGestureEnabled(false)
    }

    private fun initViews() {
        titleLayout = findViewById<CommTopTitleLayout>(R.id.plan_calendar_title_Layout)
        viewPager = findViewById<ViewPager>(R.id.plan_calendar_ViewPager)
        progressBar = findViewById<ProgressBar>(R.id.plan_calendar_complete_ProgressBar)
        completeTextView = findViewById<TextView>(R.id.plan_calendar_complete_TextView)
        planDayIdTextView = findViewById<TextView>(R.id.plan_calendar_day_id_TextView)
        contentLayout = findViewById<LinearLayout>(R.id.plan_calendar_content_Layout)
        prevMonthImageView =
            findViewById<ImageView>(R.id.plan_calendar_prev_month_ImageView)
        currentDateTextView =
            findViewById<TextView>(R.id.plan_calendar_current_date_TextView)
        nextMonthImageView =
            findViewById<ImageView>(R.id.plan_calendar_next_month_ImageView)

        val loc = LocalizedStrings
        findViewById<TextView>(R.id.plan_calendar_sunday_TextView).setText(loc.day7text)
        findViewById<TextView>(R.id.plan_calendar_monday_TextView).setText(app.core.Strings.labelTextMonday)
        findViewById<TextView>(R.id.plan_calendar_tuesday_TextView).setText(loc.label_text_tuesday())
        findViewById<TextView>(R.id.plan_calendar_wednesday_TextView).setText(
            loc.labelTextWednesday
        )
        findViewById<TextView>(R.id.plan_calendar_thursday_TextView).setText(loc.label_text_thursday())
        findViewById<TextView>(R.id.plan_calendar_friday_TextView).setText(loc.day5text)
        findViewById<TextView>(R.id.plan_calendar_saturday_TextView).setText(loc.labelTextSaturday)
    }

    private fun setupListeners() {
        prevMonthImageView.setOnClickListener(this)
        nextMonthImageView.setOnClickListener(this)
        viewPager.addOnPageChangeListener(this)
    }

    private fun setupPager() {
        pagerAdapter = PlanPagerAdapter()
        viewPager.adapter = pagerAdapter
        // Starting at the middle position (1073741823) gives an offset of zero, which is the
        // current month.
        viewPager.currentItem = Int.MAX_VALUE / 2

        // Selects today at start-up, so today's readings appear and today is highlighted.
        calendarListener.onDaySelected(DateUtil.newCalendar())
    }

    private fun setupTitle() {
        titleLayout.setTitle(startedPlanEntity.plan.planName)
        updateProgress()
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Asks the pager to refresh its pages after a configuration change.
        pagerAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        when (v) {
            // Paging this way fires onPageSelected, which updates the month title and the active
            // page.
            prevMonthImageView -> viewPager.currentItem = viewPager.currentItem - 1
            nextMonthImageView -> viewPager.currentItem = viewPager.currentItem + 1
        }
    }

    /**
     * Throws away the old rows and builds one row per plan detail. An empty list only hides the
     * day heading, which leaves the row area blank.
     */
    private fun showDayDetails(planDetails: ArrayList<PlanDetailEntity>, cal: Calendar) {
        contentLayout.removeAllViews()
        if (planDetails.isEmpty()) {
            planDayIdTextView.visibility = View.GONE
        } else {
            planDayIdTextView.text = String.format(
                Locale.US,
                LocalizedStrings.label_plan_title_info_and_day_title_android(),
                planDetails[0].dayId + 1,
                DateUtil.formatDay(cal.timeInMillis)
            )
            planDayIdTextView.visibility = View.VISIBLE

            for ((index, planDetailEntity) in planDetails.withIndex()) {
                val convertView =
                    layoutInflater.inflate(R.layout.plan_day_bible_chapter_item, null)
                val holder = DayItemHolder(convertView)
                // Article entries show their own name, or a generic article label when the name is
                // empty. Other entries show the book and chapter, with ":" and the verse range
                // added when one is set.
                if (planDetailEntity.planArticleId.isNotEmpty()) {
                    if (planDetailEntity.chapterName.isEmpty()) {
                        holder.chapterNameTextView.text = app.core.Strings.planArticle
                    } else {
                        holder.chapterNameTextView.text = planDetailEntity.chapterName
                    }
                } else {
                    val result = StringBuilder()
                        .append(String.format("%s %s", planDetailEntity.bookName, planDetailEntity.chapterName))
                    if (planDetailEntity.verseScope.isNotEmpty()) {
                        result.append(":").append(planDetailEntity.verseScope)
                    }
                    holder.chapterNameTextView.text = result.toString()
                }
                holder.checkBox.isChecked = planDetailEntity.finished
                // A reading can only be marked finished. Unticking it turns the box back on, so it
                // stays checked.
                holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        hasChanges = true
                        val updatedPlanDetailEntity = planDetailEntity.withFinished(true)
                        // The stored list gets the finished copy, so a row opened later passes the
                        // updated state to the reader.
                        planDetails[index] = updatedPlanDetailEntity
                        ServiceLocator.groupPlanBl.updatePlanDetail(
                            startedPlanEntity.participantType,
                            updatedPlanDetailEntity
                        )
                        // The plan is loaded again after the update, so the progress bar and any
                        // later rows use the new completion data.
                        startedPlanEntity = ServiceLocator.groupPlanBl.getStartedPlan(
                            startedPlanEntity.participantType,
                            planDetailEntity.planInstanceId
                        )
                        updateProgress()
                    } else {
                        holder.checkBox.isChecked = true
                    }
                }
                // The result code is set before the resource check, so it stays set even when that
                // check fails and the activity stays open.
                convertView.setOnClickListener {
                    setResult(58)
                    val returnValue = PlanReadArgs()
                    returnValue.setDetails(planDetails)
                    returnValue.setIndex(index)
                    returnValue.setEntity(startedPlanEntity)
                    if (!BibleReadActivity.checkResourceReady(
                            this@PlanCalendarActivity,
                            ServiceLocator.bookRepository.getCurrentResource().resourceId
                        )
                    ) {
                        return@setOnClickListener
                    }
                    val readIntent = Intent(this@PlanCalendarActivity, BibleReadActivity::class.java)
                    readIntent.putExtra("planEntity", returnValue)
                    startActivity(readIntent)
                    // The calendar closes after starting the reader, so it is not left behind it
                    // on the back stack.
                    finish()
                }

                contentLayout.addView(convertView)
            }
        }
    }

    private fun updateProgress() {
        val plan = startedPlanEntity
        val completedDays = ServiceLocator.groupPlanBl.getCompletedDays(
            plan.participantType,
            plan.instanceId
        )
        // Pages reload only when the count has changed. On the first call the cached count is 0,
        // so a plan with finished days refreshes then.
        if (completedCount != completedDays) {
            pagerAdapter.refreshStatuses()
        }
        completedCount = completedDays
        progressBar.max = plan.plan.planDays
        progressBar.progress = completedDays
        // The fraction completed over total days, for example 3 of 10 days gives 0.3, is passed to
        // the formatter together with its three flags.
        val percent = StringFormatUtils.formatPercent(
            completedDays.toDouble() / plan.plan.planDays.toDouble(),
            true,
            true, true
        )
        completeTextView.text = String.format(Locale.US, LocalizedStrings.planCompletedPercent, completedDays, percent)
    }

    //按月切换
    private fun updateMonthTitle(offset: Int) {
        // The title month is today's month shifted by offset, with the day set to the first of the
        // month before the shift.
        val cal = DateUtil.newCalendar()
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + offset)
        currentDateTextView.text = DateUtil.formatYearMonth(cal.time)
    }

    override fun onPageSelected(position: Int) {
        // Page positions are turned back into month offsets measured from the middle, the same way
        // instantiateItem works.
        updateMonthTitle(position - Int.MAX_VALUE / 2)
        pagerAdapter.setSelectedPage(position)
    }

    //backAction
    override fun dispatchBackPressed() {
        if (hasChanges) {
            setResult(58)
        }

        // The parent back handling runs only after the sync finishes, so the screen waits for the
        // sync but ignores any failure.
        lifecycleScope.launch {
            try {
                ServiceLocator.syncBusinessLogic().syncAll()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Sync is best-effort; don't block navigation.
            }
            super.dispatchBackPressed()
        }
    }
}
