/*
 * Shows a dialog that cannot be cancelled after a plan day is finished, saying whether the day or
 * the whole plan is done, with back, continue, reflections and close buttons. onCreate binds the
 * views, reports analytics, chooses the message and decides which buttons are visible, and it may
 * preload the next day's entries into nextDayEntities for the continue button. onClick routes each
 * button to its action and then always dismisses. The reflections path opens feed creation and,
 * through a registered callback, later finishes the host activity with a result. The first entry
 * of executePlanEntity.dayEntities is read throughout, so that list must not be empty.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.groups.feeds.create.CreateFeedActivity
import com.beltelix.app.wedevotebible.model.PlanDetailEntity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.plan.PlanCalendarActivity
import com.beltelix.app.wedevotebible.plan.StartedPlanDetailActivity
import org.greenrobot.eventbus.EventBus

class PlanCompleteDialog(
    private val activity: Activity,
    private val executePlanEntity: ExecutePlanEntity,
    private val listener: PlanListener?,
    private val isGroupFullFeaturesEnabled: Boolean
) : BaseDialog(activity), View.OnClickListener {
    private lateinit var imageView: ImageView
    private lateinit var contentTextView: TextView
    private lateinit var backTextView: TextView
    private lateinit var continueTextView: TextView
    private lateinit var reflectionsTextView: TextView
    private lateinit var closeTextView: TextView
    /**
     * Holds the next day's entries preloaded in onCreate. It stays null when expiredDays is
     * positive or when every loaded entry is finished, and the continue button then fetches the
     * entries itself.
     */
    private var nextDayEntities: List<PlanDetailEntity>? = null
    /**
     * Set in onCreate when the plan's last day was just completed; finishPlanFlow reads it to add
     * the finished toast.
     */
    private var isFinishingPlan = false
    /**
     * Counts the reflections and continue buttons that are shown; the back button appears only
     * while this stays at one or less.
     */
    private var visibleButtonCount = 0

    companion object {
        /**
         * Class names of calling activities for which a successful share shows no toast in
         * onFeedCreated.
         */
        val PLAN_SCREEN_CLASSES =
            setOf(
                StartedPlanDetailActivity::class.java.name,
                PlanCalendarActivity::class.java.name,
            )
    }

    private fun finishPlanFlow() {
        listener?.onDismissed()
        if (isFinishingPlan) {
            ToastUtils.showPlanFinishedToast(activity)
        }
    }

    private fun bindViews() {
        imageView =
            findViewById<ImageView>(R.id.dialog_plan_complete_ImageView)
        contentTextView =
            findViewById<TextView>(R.id.dialog_plan_complete_content_TextView)

        backTextView =
            findViewById<TextView>(R.id.dialog_plan_complete_back_Button)
        backTextView.text = LocalizedStrings.buttonTitleBackPlanlist

        continueTextView =
            findViewById<TextView>(R.id.dialog_plan_complete_continue_Button)
        continueTextView.text = LocalizedStrings.planCatchup

        reflectionsTextView =
            findViewById<TextView>(R.id.dialog_plan_complete_reflections_Button)
        // Reflection drafts are keyed by group, plan instance and this day id, so the label
        // switches to resume only for a draft of the same day.
        val dayId = executePlanEntity.dayEntities[0].dayId.toString()
        val personalExists = Sdk.sdkConfig.prefs.hasReflectionDraft(
            executePlanEntity.startedPlan.groupId,
            executePlanEntity.startedPlan.instanceId,
            dayId
        )
        reflectionsTextView.setText(
            if (personalExists) LocalizedStrings.labelResumeMyReflection else LocalizedStrings.shareMyReflections
        )

        closeTextView =
            findViewById<TextView>(R.id.dialog_plan_complete_close_Button)
        closeTextView.text = Strings.buttonTitleClose
    }

    fun setClickListeners() {
        backTextView.setOnClickListener(this)
        closeTextView.setOnClickListener(this)
        continueTextView.setOnClickListener(this)
        reflectionsTextView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v == backTextView) {
            activity.onBackPressed()
        } else if (v == continueTextView) {
            if (listener != null) {
                if (nextDayEntities != null) {
                    // Copies the preloaded entries into a new list so the entity does not share
                    // nextDayEntities.
                    executePlanEntity.dayEntities = ArrayList(nextDayEntities ?: emptyList())
                } else {
                    try {
                        // Without preloaded entries, the first date group is taken. If the call
                        // throws, dayEntities keeps its old value and the flow continues with it.
                        val entities = ServiceLocator.planBl().getPlanDetailsGroupedByDate(
                            executePlanEntity.startedPlan.participantType,
                            executePlanEntity.dayEntities[0].planInstanceId,
                            System.currentTimeMillis()
                        )
                        executePlanEntity.dayEntities = ArrayList(entities[0])
                    } catch (e: Exception) {
                        "Exception : $e"
                    }
                }
                // Restarts at the first entry of the new day before the listener and the
                // CatchUpPlanEvent subscribers see the entity.
                executePlanEntity.currentIndex = 0
                listener.onPlanUpdated(executePlanEntity)
                EventBus.getDefault().post(
                    CatchUpPlanEvent(executePlanEntity.dayEntities[0])
                )
            }
        } else if (v == reflectionsTextView) {
            ActivityUtils.openCreateFeed(
                activity = activity,
                activityId = executePlanEntity.startedPlan.instanceId,
                sessionId = executePlanEntity.dayEntities[0].dayId.toString(),
                groupIds = ArrayList(
                    listOf(executePlanEntity.startedPlan.groupId)
                ),
                planInstanceId = executePlanEntity.startedPlan.instanceId
            )
            // The callback registered here runs onFeedCreated when feed creation reports a result,
            // after this dialog has already been dismissed.
            CreateFeedActivity.addOnFeedCreatedListener { feedId ->
                onFeedCreated(feedId)
            }
        } else if (v == closeTextView) {
            finishPlanFlow()
        }
        // Every button ends here, including continue when no listener is set.
        dismiss()
    }

    fun setResultAndFinish(feedId: String?) {
        val intent = Intent().apply {
            putExtra("groupId", executePlanEntity.startedPlan.groupId)
            // feedId is added only when it is not empty; groupId is always sent.
            if (!feedId.isNullOrEmpty()) {
                putExtra("feedId", feedId)
            }
        }
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_plan_completed)

        bindViews()

        setGravityWindow(Gravity.CENTER)

        fitWidth(0)
        // Neither outside touches nor the back key close the dialog, so it can only be left
        // through its buttons.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        if (isGroupFullFeaturesEnabled) {
            reflectionsTextView.visibility = View.VISIBLE
            visibleButtonCount++
        } else {
            reflectionsTextView.visibility = View.GONE
        }

        val appContainer = ServiceLocator.planBl()
        val startedPlanEntity = executePlanEntity.startedPlan

        val target = startedPlanEntity.plan.planDays
        val dayId = executePlanEntity.dayEntities[0].dayId
        // dayId is zero-based. For a 30-day plan, dayId 29 gives completedCount 30, which is not
        // below the target, so with no expired days the whole plan is marked finished; dayId 10
        // gives 11 and only the day message.
        val completedCount = dayId + 1
        val planCompleted = startedPlanEntity.expiredDays > 0

        Analytics.onPlanDayComplete(
            startedPlanEntity,
            completedCount,
            Analytics.planStatusLabel(dayId, startedPlanEntity.currentDayId)
        )

        val contentLabel = if (completedCount < target || planCompleted) {
            isFinishingPlan = false
            LocalizedStrings.planCompletedDay
        } else {
            isFinishingPlan = true
            if (startedPlanEntity.participantType == PlanParticipantType.Personal) {
                Analytics.onPlanComplete(startedPlanEntity.plan)
            }
            LocalizedStrings.planCompletedAll
        }
        contentTextView.text = contentLabel

        setClickListeners()

        // Preloading is skipped once expiredDays is positive, and the continue button then stays
        // visible with the catch-up label set in bindViews.
        if (!planCompleted) {
            nextDayEntities = appContainer.getPlanDetailsByDate(
                startedPlanEntity.participantType,
                startedPlanEntity.instanceId,
                System.currentTimeMillis()
            )
            val unfinished = nextDayEntities?.any { !it.finished } ?: false
            if (unfinished) {
                continueTextView.text = LocalizedStrings.labelPlanReadToday
                continueTextView.visibility = View.VISIBLE
                // With reflections shown this makes two, so back is hidden; with reflections gone
                // it is one, and back stays visible.
                visibleButtonCount++
                if (visibleButtonCount <= 1) {
                    backTextView.visibility = View.VISIBLE
                } else {
                    backTextView.visibility = View.GONE
                }
            } else {
                nextDayEntities = null
                continueTextView.visibility = View.GONE
                if (visibleButtonCount <= 1) {
                    backTextView.visibility = View.VISIBLE
                } else {
                    backTextView.visibility = View.GONE
                }
            }
        } else {
            continueTextView.visibility = View.VISIBLE
            visibleButtonCount++
            if (visibleButtonCount <= 1) {
                backTextView.visibility = View.VISIBLE
            } else {
                backTextView.visibility = View.GONE
            }
        }
    }

    private fun onFeedCreated(feedId: String?) {
        // A missing calling activity yields an empty name, which counts as not coming from a plan
        // screen.
        val fromPlanScreen =
            PLAN_SCREEN_CLASSES.contains(activity.callingActivity?.className.orEmpty())
        // The success toast is skipped only for a non-empty feedId when the caller is a plan
        // screen; an empty feedId always shows it.
        if (!feedId.isNullOrEmpty()) {
            if (!fromPlanScreen) {
                ToastUtils.showToast(Strings.shareSuccessMessage, false)
            }
        } else {
            ToastUtils.showToast(Strings.shareSuccessMessage, false)
        }
        setResultAndFinish(feedId)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus change, whether focus is gained or lost; the image's drawable must
        // be an AnimationDrawable or this cast throws.
        val frameAnimation = imageView.getDrawable() as AnimationDrawable
        frameAnimation.start()
    }
}
