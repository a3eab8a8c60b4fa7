/*
 * Starts reading plans for one or several groups from an activity. Each entry point shows a
 * loading dialog, sets the start to now plus dayIndex days, and calls the local plan store in a
 * main-thread coroutine. The single-group path goes through joinGroupPlan, then startPlan, then an
 * optional schedule download dialog, then openStartedPlan, which opens the detail screen and
 * finishes the activity. The batch path runs startGroupPlan and lets GroupPlanStartSummary choose
 * between toasts, a failed-ids callback, or moving to PlansActivity.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.beltelix.app.lib.businesslayer.PlanEntity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.plan.PlansActivity
import com.beltelix.app.wedevotebible.plan.StartedPlanDetailActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

object GroupPlanStarter {
    @JvmStatic
    fun generateGroupPlan(
        activity: Activity,
        planEntity: PlanEntity,
        planDay: Int,
        dayIndex: Int,
        isGroup: Boolean,
        groupId: String
    ) {
        // The dialog is dismissed either in onFailure or at the top of startPlan, so every outcome
        // of the store call closes it.
        val prepareProcessDialog = LoadingDialog(activity, LocalizedStrings.toastGeneratePlanImg)
        prepareProcessDialog.show()

        // Because of 1000L the product is a Long, so large offsets don't wrap at Int range;
        // dayIndex 2 adds 172,800,000 ms, and 0 starts now.
        val startUtcTime = System.currentTimeMillis() + (1000L * 60 * 60 * 24 * dayIndex)
        CoroutineScope(Dispatchers.Main).launch {
            // Any exception from the store call goes to onFailure; any returned id, even an empty
            // one, goes to startPlan.
            runCatching {
                ServiceLocator.getLocalPlanStore()
                    .joinGroupPlan(planEntity.getPlanId(), planDay, startUtcTime, groupId, isGroup)
            }.onSuccess { instanceId ->
                startPlan(activity, instanceId, planEntity, prepareProcessDialog, groupId)
            }.onFailure { ex ->
                prepareProcessDialog.dismiss()
                ToastUtils.showErrorCode(activity, ErrorCodeMapper.errorCode(ex))
            }
        }
    }

    @JvmStatic
    fun generateGroupPlans(
        activity: Activity,
        planEntity: PlanEntity,
        planDay: Int,
        dayIndex: Int,
        groupIds: List<String>,
        onSomeFailed: (List<String>) -> Unit
    ) {
        val loadingDialog = LoadingDialog(activity, LocalizedStrings.toastGeneratePlanImg)
        loadingDialog.show()

        // One start time is computed for the whole batch, so every group in groupIds gets the same
        // start.
        val startUtcTime = System.currentTimeMillis() + (1000L * 60 * 60 * 24 * dayIndex)
        CoroutineScope(Dispatchers.Main).launch {
            runCatching {
                ServiceLocator.getLocalPlanStore().startGroupPlan(
                    planEntity.getPlanId(),
                    planDay,
                    startUtcTime,
                    groupIds
                )
            }.onSuccess { results ->
                loadingDialog.dismiss()

                // The dialog is closed before any branch runs, so no branch has to dismiss it.
                val summary = GroupPlanStartSummary.from(results)
                when {
                    // Branch order matters: an all-failed batch that the summary marks as already
                    // started gets a plain toast instead of an error code, and the next branch
                    // takes the other all-failed cases.
                    summary.successCount() == 0 && summary.isAlreadyStarted() -> {
                        ToastUtils.showToast(LocalizedStrings.groupPlanAlreadyRunning, false)
                    }

                    summary.successCount() == 0 -> {
                        ToastUtils.showErrorCode(activity, summary.errorCode())
                    }

                    // Some groups failed: report them back instead of leaving the screen.
                    summary.failedCount() > 0 -> {
                        // Analytics are logged once per success. For example, 3 started and 2
                        // failed logs 3 starts, toasts 3 and 2, passes on the 2 failed ids, posts
                        // no events and stays on this screen.
                        repeat(summary.successCount()) {
                            EventTracker.logPlanStart(planEntity.getPlanName(), planEntity.getPlanDays())
                        }
                        ToastUtils.showToast(
                            String.format(
                                LocalizedStrings.groupPlanBatchPartial,
                                summary.successCount(),
                                summary.failedCount()
                            ),
                            false
                        )
                        onSomeFailed(results.filterNot { it.isSuccess() }.map { it.groupId })
                    }

                    else -> {
                        // Reached only when successCount is above zero and failedCount is zero.
                        repeat(summary.successCount()) {
                            EventTracker.logPlanStart(planEntity.getPlanName(), planEntity.getPlanDays())
                        }
                        ToastUtils.showToast(
                            String.format(
                                LocalizedStrings.messageGroupPlanBatchStarted,
                                summary.successCount()
                            ),
                            false
                        )
                        EventBus.getDefault().post(GroupPlanCreatedEvent())
                        EventBus.getDefault().post(PlanListChangedEvent())
                        PlansActivity.launch(
                            activity,
                            launchArguments = GroupPlanStartSummary.toLaunchArguments(results, groupIds)
                        )
                        activity.finish()
                    }
                }
            }.onFailure { ex ->
                loadingDialog.dismiss()
                ToastUtils.showErrorCode(activity, ErrorCodeMapper.errorCode(ex))
            }
        }
    }

    @JvmStatic
    fun isParticipating(startedPlanEntity: StartedPlanEntity): Boolean {
        return ServiceLocator.getLocalPlanStore().isPlanStarted(
            startedPlanEntity.participantType,
            startedPlanEntity.instanceId
        )
    }

    @JvmStatic
    fun shouldUpgradeToGroup(startedPlanEntity: StartedPlanEntity?): Boolean {
        // True only when the creator exists, the creator's userId equals the current user's, and
        // upgradeToGroup is true; a null entity, creator or flag gives false.
        return startedPlanEntity?.creator?.let { creator ->
            creator.userId == CountryCodeUtil.currentUserId() && (startedPlanEntity?.upgradeToGroup ?: false)
        } ?: false
    }

    @JvmStatic
    fun createDetailIntent(
        context: Context,
        instanceId: String,
        localEntity: StartedPlanEntity
    ): Intent {
        return Intent(context, StartedPlanDetailActivity::class.java)
            .putExtra("planEntity", localEntity)
            .putExtra("PlanInstanceId", instanceId)
    }

    private fun startPlan(
        activity: Activity,
        instanceId: String,
        planEntity: PlanEntity,
        prepareProcessDialog: LoadingDialog?,
        groupId: String
    ) {
        if (prepareProcessDialog?.isShowing ?: false) {
            prepareProcessDialog.dismiss()
        }

        // An empty instance id is treated as failure with code -1: nothing is logged, no event is
        // posted and the activity stays open.
        if (instanceId.isEmpty()) {
            ToastUtils.showErrorCode(activity, -1)
            return
        }

        EventTracker.logPlanStart(planEntity.getPlanName(), planEntity.getPlanDays())
        // GroupPlanCreatedEvent is posted only for a non-empty groupId, while PlanListChangedEvent
        // below is posted every time.
        if (groupId.isNotEmpty()) {
            EventBus.getDefault().post(GroupPlanCreatedEvent())
        }

        EventBus.getDefault().post(PlanListChangedEvent())

        val scheduleDetailDialog = PlanScheduleDialog(activity, planEntity.getFileId())
        scheduleDetailDialog.load()

        // When the plan's content still has to be downloaded, opening waits until that dialog is
        // dismissed.
        if (scheduleDetailDialog.needsDownloadFor(planEntity.getPlanId())) {
            scheduleDetailDialog.show()
            // The plan opens on any dismissal of the dialog, whatever closed it.
            scheduleDetailDialog.setOnDismissListener {
                openStartedPlan(activity, instanceId)
            }
        } else {
            openStartedPlan(activity, instanceId)
        }
    }

    private fun openStartedPlan(activity: Activity, instanceId: String) {
        val event = CreatePlanEvent(true, null)
        EventBus.getDefault().post(event)
        // The lookup always uses PlanParticipantType.Group, whatever isGroup was in
        // generateGroupPlan.
        val localEntity = ServiceLocator.getLocalPlanStore().getStartedPlanFor(PlanParticipantType.Group, instanceId)
        val detail = createDetailIntent(activity, instanceId, localEntity)
        activity.startActivity(detail)
        // Finishing after startActivity takes this screen off the back stack, so Back from the
        // detail screen skips it.
        activity.finish()
    }
}
