/*
 * Shows one reading plan's details and lets the user pick a zero-based starting day on a seek bar.
 * From there the user can start the plan alone, start it for a group or read-together, or move an
 * already started plan to the chosen day. onCreate resolves the plan, and any started instance,
 * from intent extras. onStart rebinds the views each time the screen becomes visible, and
 * renderDayTasks rebuilds the task list for the selected day. savedProgress carries the seek bar
 * position from onStop to the next onStart. An EventBus event closes the screen.
 */
package com.beltelix.app.wedevotebible.plan

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import app.core.ServiceLocator
import app.core.Analytics
import app.core.CountryCodeUtil
import app.core.EpisodePlayer
import app.core.FinishPlanInfoEvent
import app.core.LocalPlanStore
import app.core.groupPlanBl
import app.core.ImageLoader
import app.core.PlanDownloadDialog
import app.core.PlanIdUtil
import app.core.PlanStartType
import app.core.EventTracker
import app.core.groupBl
import app.core.StartPlanChoiceDialog as StartPlanDialog
import app.core.LocalizedStrings as Strings
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.lib.businesslayer.PlanEntity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.plan.group.old.ReadTogetherStartActivity
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale
import kotlin.math.max

class DetailPlanInfoActivity : RootActivity(), View.OnClickListener {
    lateinit var planNameTextView: TextView
    lateinit var dayCountTextView: TextView
    lateinit var websiteTitleTextView: TextView
    lateinit var descriptionTextView: TextView
    lateinit var copyRightTextView: TextView
    lateinit var websiteTextView: TextView
    lateinit var adjustPlanButton: TextView
    lateinit var startPlanButton: TextView
    lateinit var startDayIdTextView: TextView
    lateinit var plusImageView: ImageView
    lateinit var minusImageView: ImageView
    lateinit var seekBar: SeekBar
    lateinit var dailyTaskContentLayout: LinearLayout
    lateinit var copyrightLayout: LinearLayout
    lateinit var planDescLayout: LinearLayout
    lateinit var pictureImageView: ImageView

    /**
     * Resolved in onCreate from the PlanId extra. bindPlanViews, renderDayTasks and the start
     * methods unwrap it with !!, so they require that a plan was found.
     */
    var planEntity: PlanEntity? = null
    lateinit var planBl: LocalPlanStore
    /**
     * Set only when a PlanInstanceId extra is present. Whether it is null decides whether
     * bindPlanViews shows the adjust button or the start button.
     */
    var startedPlanEntity: StartedPlanEntity? = null
    /**
     * Empty unless a groupId extra was passed. A non-empty value sends the start button straight
     * to the group read-together screen.
     */
    private var groupId: String = ""
    /**
     * Written in onStop and read in bindPlanViews, so a rebind in onStart keeps the day the user
     * had picked.
     */
    private var savedProgress: Int = -1 // -1 表示尚未保存进度

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, onCreate ends here: no layout is set, no views are
        // found and the EventBus is not registered.
        if (launchLoading()) {
            return
        }

        // Registration is needed to receive FinishPlanInfoEvent; onDestroy unregisters.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_detail_plan_layout)
        findViews()
        bindListeners()
        planBl = ServiceLocator.groupPlanBl

        // The PlanId extra may hold either a plan id or a plan key. PlanIdUtil.isPlanId picks the
        // lookup, and a missing extra is treated as an empty string.
        val planIdOrKey = intent.getStringExtra("PlanId")
        groupId = intent.getStringExtra("groupId") ?: ""
        startPlanButton.text = Strings.labelStart()

        planEntity = if (PlanIdUtil.isPlanId(planIdOrKey ?: "")) {
            planBl.findPlan(planIdOrKey ?: "")
        } else {
            planBl.findPlanByKey(planIdOrKey ?: "")
        }

        // Show adjust button if user has already started the plan
        var planInstanceId = intent.getStringExtra("PlanInstanceId")
        // With an instance id, the started plan is loaded and no view-detail event is logged.
        // Without one, the event is logged, and the source defaults to "plan_all".
        if (planInstanceId != null) {
            startedPlanEntity = planBl.getStartedPlan(
                    PlanParticipantType.Personal,
                    planInstanceId)
        } else {
            // 计划详情页面统计（未检测到 PlanInstanceId）
            val source = intent.getStringExtra("PlanDetailSource") ?: "plan_all"
            planEntity?.let { plan ->
                EventTracker.logViewPlanDetail(
                    planName = plan.planName,
                    source = source
                )
            }
        }
    }

    fun findViews() {
        planNameTextView = findViewById(R.id.detail_plan_plan_name_TextView)
        dayCountTextView = findViewById(R.id.detail_plan_day_count_TextView)
        descriptionTextView = findViewById(R.id.detail_plan_desc_TextView)
        copyRightTextView = findViewById(R.id.detail_plan_copyright_TextView)

        // webLink
        websiteTextView = findViewById(R.id.detail_plan_website_textView)
        websiteTitleTextView = findViewById(R.id.detail_plan_website_title_textView)
        websiteTitleTextView.text = Strings.labelPlanCopyrightAddress

        copyrightLayout = findViewById(R.id.detail_plan_copyright_layout)
        adjustPlanButton = findViewById(R.id.detail_plan_adjust_Button)
        startPlanButton = findViewById(R.id.detail_plan_start_Button)
        adjustPlanButton.text = Strings.adjustPlanButton
        startDayIdTextView = findViewById(R.id.detail_plan_start_dayId_desc_TextView)
        plusImageView = findViewById(R.id.detail_plan_plus_ImageView)
        minusImageView = findViewById(R.id.detail_plan_minus_ImageView)
        seekBar = findViewById(R.id.detail_plan_day_SeekBar)
        dailyTaskContentLayout = findViewById(R.id.detail_plan_daily_chapter_task_content_layout)

        planDescLayout = findViewById(R.id.detail_plan_desc_layout)

        pictureImageView = findViewById(R.id.detail_plan_picture_ImageView)

        findViewById<TextView>(R.id.detail_plan_copyright_title_TextView).text = Strings.labelPlanCopyright
        findViewById<TextView>(R.id.detail_plan_desc_title_TextView).text = Strings.planBrief
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, so returning to the screen refreshes the plan
        // views and restores savedProgress.
        bindPlanViews()
    }

    private fun bindListeners() {
        minusImageView.setOnClickListener(this)
        plusImageView.setOnClickListener(this)
        adjustPlanButton.setOnClickListener(this)
        startPlanButton.setOnClickListener(this)
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener)
    }

    override fun onClick(v: View) {
        if (v === startPlanButton) {
            // With no group context, the dialog is told whether the user holds admin privilege in
            // any group. A failed group lookup is printed and counts as no admin.
            if (groupId.isEmpty()) {
                var hasAdminPermission = false
                try {
                    hasAdminPermission = ServiceLocator.groupBl.getGroups().any { it.roleType.hasAdminPrivilege }
                } catch (error: Throwable) {
                    error.printStackTrace()
                }
                createStartDialog(hasAdminPermission).show()
            } else {
                // In a group context the choice dialog is skipped. The read-together screen
                // receives the GroupPlan type, the zero-based day and the group id.
                val i = Intent(this@DetailPlanInfoActivity, ReadTogetherStartActivity::class.java)
                i.putExtra("planEntity", planEntity)
                i.putExtra("PlanDayId", seekBar.progress)
                i.putExtra("PlanType", PlanStartType.GroupPlan.value)
                i.putExtra("groupId", groupId)
                startActivity(i)
            }
        } else if (v === adjustPlanButton) {
            // The adjust button is visible only when startedPlanEntity is non-null, which the !!
            // relies on. A non-empty returned id goes back to the caller with result code 57; an
            // empty id closes the screen without a result.
            val instanceId = planBl.adjustPlanProgress(startedPlanEntity!!.instanceId, seekBar.progress)

            if (instanceId.isNotEmpty()) {
                val newIntent = Intent()
                newIntent.putExtra("PlanInstanceId", instanceId)
                setResult(57, newIntent)
            }
            onBackPressed()
        } else if (v === plusImageView) {
            // SeekBar clamps progress to 0..max. A programmatic change fires onProgressChanged
            // with fromUser false, which re-renders the day's tasks.
            seekBar.progress = seekBar.progress + 1
        } else if (v === minusImageView) {
            seekBar.progress = seekBar.progress - 1
        }
    }

    private fun bindPlanViews() {
        val planEntity = planEntity!!

        ImageLoader.loadImage(pictureImageView, planEntity.picUrl, R.drawable.default_bible_img_square, corner = 12)

        planNameTextView.text = planEntity.planName
        // Locale.US keeps the day count in Western digits regardless of device locale.
        dayCountTextView.text = String.format(Locale.US, app.core.Strings.planAllDays, planEntity.planDays)

        // An empty description hides the whole description section, including its title.
        if (planEntity.desc.isEmpty()) {
            planDescLayout.visibility = View.GONE
        } else {
            descriptionTextView.text = planEntity.desc
        }

        if (planEntity.copyright.isEmpty() && planEntity.publisherUrl.isEmpty()) {
            copyrightLayout.visibility = View.GONE
        } else {
            copyRightTextView.text = planEntity.copyright
            val websiteUrl = planEntity.publisherUrl
            if (websiteUrl.isNotEmpty()) {
                websiteTextView.text = websiteUrl
                websiteTextView.setOnClickListener { openWebsite(websiteUrl) }
            } else {
                websiteTitleTextView.visibility = View.GONE
                websiteTextView.visibility = View.GONE
            }
        }

        // Days are zero-based: a 30-day plan gives max 29, and the label shows progress + 1.
        seekBar.max = planEntity.planDays - 1
        if (startedPlanEntity == null) {
            // max with 0 turns the -1 "not saved" marker into day 0. For example, savedProgress -1
            // gives 0, while 5 gives 5.
            seekBar.progress = max(savedProgress.toDouble(), 0.0).toInt()
            adjustPlanButton.visibility = View.GONE
            startPlanButton.visibility = View.VISIBLE
        } else {
            if (savedProgress >= 0) {
                seekBar.progress = savedProgress
            } else {
                // With no saved position, a started plan opens at the instance's current day.
                seekBar.progress = startedPlanEntity!!.currentDayId
            }
            adjustPlanButton.visibility = View.VISIBLE
            startPlanButton.visibility = View.GONE
        }

        // Called directly because setting progress to its existing value fires no change callback,
        // which would otherwise leave the list empty on first bind.
        renderDayTasks(seekBar.progress)
    }

    fun createStartDialog(hasAdminPermission: Boolean): StartPlanDialog {
        val startPlanDialog = StartPlanDialog(this, hasAdminPermission)
        // The day chosen in the dialog arrives as a start-type int in startPlanForType.
        startPlanDialog.setListener(object : StartPlanDialog.PlanChoiceListener { override fun onPlanChosen(op: Int) = startPlanForType(op) })
        return startPlanDialog
    }

    private fun startPlanForType(startType: Int) {
        // ByMyself starts the plan at once. Any other type marks the profile stale, shows the
        // guide, and opens read-together only from the guide's callback.
        if (startType == PlanStartType.ByMyself.value) {
            startPlanFlow()
        } else {
            CountryCodeUtil.setProfileStale(true)
            EpisodePlayer.showGuide(this) { launchReadTogether(startType) }
        }
    }

    private fun launchReadTogether(startType: Int) {
        val i = Intent(this, ReadTogetherStartActivity::class.java)
        i.putExtra("planEntity", planEntity)
        i.putExtra("PlanDayId", seekBar.progress)
        i.putExtra("PlanType", startType)
        // The start type is passed through unchanged, together with the zero-based day index.
        startActivity(i)
    }

    fun startPlanFlow() {
        // Analytics is logged before the !! unwrap and before any download check.
        Analytics.onPlanEntry(planEntity)

        val planEntity = planEntity!!
        val dialog = PlanDownloadDialog(this, planEntity.fileId)
        // When plan content must be downloaded, goHomeWithPlan runs when the dialog is dismissed.
        // Otherwise it runs immediately.
        if (dialog.needsDownload(planEntity.planId)) {
            dialog.show()
            dialog.setOnDismissListener { goHomeWithPlan() }
        } else {
            goHomeWithPlan()
        }
    }

    fun goHomeWithPlan() {
        val planEntity = planEntity!!
        val planId = planEntity.planId
        val newPlanId: String
        // Plans typed "SYSPLAN" start through startSysPlan, others through startPlan. Both take
        // the zero-based day and return the id that is sent home with the PlanUpdate flag.
        newPlanId = if (planEntity.planType == "SYSPLAN") {
            ServiceLocator.groupPlanBl.startSysPlan(planId, seekBar.progress)
        } else {
            planBl.startPlan(planId, seekBar.progress)
        }

        val i = Intent(this@DetailPlanInfoActivity, HomeMainActivity::class.java)
        i.putExtra("PlanUpdate", true)
        i.putExtra("PlanId", newPlanId)
        startActivity(i)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so finish() is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishDetailPlanInfoActivityEvent(event: FinishPlanInfoEvent) {
        finish()
    }

    private fun openWebsite(url: String) {
        try {
            // A malformed URL or a missing handler app throws. The exception is printed and the
            // screen stays as it is.
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun onStop() {
        // Stored before stopping so the next onStart rebind does not reset the seek bar.
        savedProgress = seekBar.progress
        super.onStop()
    }

    private fun renderDayTasks(dayId: Int) {
        // The heading is one-based: dayId 0 shows as day 1.
        updateStartDayText(dayId + 1)

        // Day details come from the system-plan source for "SYSPLAN" plans and from the regular
        // source otherwise, matching how goHomeWithPlan starts them.
        val dayDetails = if (planEntity!!.planType == "SYSPLAN") {
            planBl.getSysPlanDayDetails(planEntity!!.planId, dayId)
        } else {
            planBl.getDayDetails(planEntity!!.planId, dayId)
        }

        // The list is cleared first so repeated renders replace rows instead of appending them.
        dailyTaskContentLayout.removeAllViews()

        // An empty day shows a single "no content" message row instead of task rows.
        if (dayDetails.isEmpty()) {
            val holderView = layoutInflater.inflate(
                    R.layout.holder_textview_without_line_limit,
                    dailyTaskContentLayout,
                    false)
            val plan_item_title_TextView = holderView.findViewById<TextView>(R.id.item_content_TextView)
            plan_item_title_TextView.text = Strings.message_plan_no_plancontent()
            dailyTaskContentLayout.addView(holderView)
        } else {
            for (entity in dayDetails) {
                val view = layoutInflater.inflate(
                        R.layout.tools_plan_detail_day_bible_item_layout,
                        dailyTaskContentLayout,
                        false)

                val plan_item_title_TextView = view.findViewById<TextView>(R.id.plan_item_title_TextView)

                val completeImageView: View = view.findViewById(R.id.plan_item_complete_ImageView)
                // Completion and current-day markers are hidden and the background is cleared,
                // because these rows preview tasks rather than show progress.
                completeImageView.visibility = View.GONE

                val currentFlagView: View = view.findViewById(R.id.plan_item_current_flag_View)
                currentFlagView.visibility = View.GONE
                view.setBackgroundResource(R.color.transparent)

                val title: String
                // Worked example: book "John", chapter "3" and verse "16" give "John 3:16". A
                // chapter alone gives just the chapter, and both empty gives the generic article
                // label.
                if (entity.bookName.isEmpty() && entity.chapterName.isEmpty()) {
                    title = app.core.Strings.planArticle
                } else if (entity.bookName.isNotEmpty()) {
                    title = String.format("%s %s", entity.bookName, entity.chapterName)
                } else {
                    title = entity.chapterName
                }
                if (entity.verseScope.isEmpty()) {
                    plan_item_title_TextView.text = title
                } else {
                    plan_item_title_TextView.text = "$title:${entity.verseScope}"
                }

                dailyTaskContentLayout.addView(view)
            }
        }
    }

    private fun updateStartDayText(day: Int) {
        startDayIdTextView.text = String.format(Locale.US, Strings.labelTextBeginDayFormat, day)
    }

    /**
     * While the user drags, only the day label changes. The task list is rebuilt once when the
     * drag ends, or on any programmatic progress change.
     */
    private val seekBarChangeListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (!fromUser)
                renderDayTasks(seekBar.progress)
            else
                updateStartDayText(seekBar.progress + 1)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            renderDayTasks(seekBar.progress)
        }
    }
}
