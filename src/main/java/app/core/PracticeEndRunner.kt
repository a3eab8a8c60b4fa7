/*
 * Routes each end-or-leave request for plans and prayer practices through a confirmation dialog,
 * then runs the matching repository call through CoroutineUtils.coroutineTask with showLoading
 * set. Plan actions finish in onPlanChanged, which starts a background group-plan sync and posts
 * plan-list and practice refresh events. Prayer actions finish in notifyPrayerPracticeChanged,
 * which posts prayer-data and practice refresh events instead. On every success callback the
 * caller's onChanged runs last, after analytics, toasts and events. Leaving a plan that has more
 * than one member shows the limit message instead of a confirmation.
 */
package app.core

import android.app.Activity
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.model.PrayEndPracticeOutcome
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 统一"结束练习/退出练习"的执行、错误处理和副作用。
 *
 * 想在另一个 Activity 里使用"结束练习/结束计划"功能？直接调用 [confirmAndRun]。
 *
 * 集中管理的副作用：发送刷新事件 · 同步分组计划数据 · 埋点 · 错误提示 · 上限弹窗。
 */
internal object PracticeEndRunner {

    /**
     * 显示确认弹窗，用户点击确认后执行结束/退出动作。
     *
     * 处理的项目：
     * - PracticeGroup.PersonalPlan —— 结束个人计划
     * - PracticeGroup.LeavePlan —— 退出计划
     * - PracticeGroup.EndGroupPlan —— 结束整个计划
     * - PracticeGroup.EndPrayer —— 结束个人祷告练习
     * - PracticeGroup.LeaveCycle —— 退出祷告循环
     * - PracticeGroup.EndGroupPrayer —— 结束整个祷告练习
     */
    fun confirmAndRun(
        activity: Activity,
        scope: CoroutineScope,
        action: PracticeGroup,
        onChanged: () -> Unit,
    ) {
        // Each branch only shows a dialog. The repository call starts only from the confirm
        // callback passed as the trailing lambda.
        when (action) {
            is PracticeGroup.PersonalPlan -> {
                showConfirmAlert(activity, Strings.planEndConfirmMessage(), Strings.planEndButton()) {
                    endPersonalPlan(action, activity, scope, onChanged)
                }
            }

            is PracticeGroup.LeavePlan -> {
                // The member count is read directly on the calling thread, before any dialog. For
                // example, a count of 2 shows the limit message and stops there, while a count of
                // 1 goes on to the leave confirmation.
                if (ServiceLocator.planRepository().memberCount(action.instance().instanceId) > 1) {
                    showLimitDialog(activity)
                } else {
                    showConfirmAlert(activity, Strings.planEndConfirmMessage(), Strings.planEndButton()) {
                        confirmLeavePlan(activity, scope, action, onChanged)
                    }
                }
            }

            is PracticeGroup.EndGroupPlan -> {
                // Unlike the fixed messages in the other branches, the group-plan message is a
                // format string filled with the plan name.
                showConfirmAlert(
                    activity,
                    Strings.groupPlanEndConfirmFormat().format(action.instance().plan.planName),
                    Strings.groupPlanEndButton(),
                ) {
                    confirmEndGroupPlan(activity, scope, action, onChanged)
                }
            }

            is PracticeGroup.EndPrayer -> {
                showConfirmAlert(
                    activity,
                    Strings.prayerEndConfirmMessage(),
                    Strings.prayerEndButton(),
                    title = Strings.prayerEndTitle(),
                    startText = Strings.prayerEndCancelButton(),
                ) {
                    confirmEndPrayer(activity, scope, action, onChanged)
                }
            }

            is PracticeGroup.LeaveCycle -> {
                // Shares its title and cancel text with EndPrayer, and both end in
                // endPrayerPractice. Only the message, the button text and the success toast
                // differ.
                showConfirmAlert(
                    activity,
                    Strings.cycleLeaveConfirmMessage(),
                    Strings.cycleLeaveButton(),
                    title = Strings.prayerEndTitle(),
                    startText = Strings.prayerEndCancelButton(),
                ) {
                    confirmEndPrayerAlt(activity, scope, action, onChanged)
                }
            }

            is PracticeGroup.EndGroupPrayer -> {
                // The end-button text doubles as the title, and the cancel button keeps the
                // default text from showConfirmAlert.
                showConfirmAlert(
                    activity,
                    Strings.groupPrayerEndConfirmMessage(),
                    Strings.prayerEndButton(),
                    title = Strings.prayerEndButton(),
                ) {
                    confirmEndGroupPrayer(activity, scope, action, onChanged)
                }
            }
        }
    }

    private fun confirmEndGroupPlan(
        activity: Activity,
        scope: CoroutineScope,
        action: PracticeGroup.EndGroupPlan,
        onChanged: () -> Unit,
    ) {
        // On success the order is: onGroupLeft starts the sync and posts plan events, then
        // onGroupPlanEnded records analytics, then onChanged runs.
        runGroupPlanAction(
            activity = activity,
            scope = scope,
            instanceId = action.instance().instanceId,
            onSuccess = {
                onGroupPlanEnded(action, onChanged)
            },
        ) {
            ServiceLocator.planRepository().endGroupPlan(action.instance().instanceId)
        }
    }

    private fun onGroupPlanEnded(
        action: PracticeGroup.EndGroupPlan,
        onSuccess: () -> Unit,
    ) {
        Analytics.onPlanTerminated(action.instance())
        onSuccess()
    }

    private fun confirmLeavePlan(
        activity: Activity,
        scope: CoroutineScope,
        action: PracticeGroup.LeavePlan,
        onChanged: () -> Unit,
    ) {
        // onChanged is passed straight through, so leaving a plan triggers the sync and events
        // but, unlike ending one, records no analytics.
        runGroupPlanAction(
            activity = activity,
            scope = scope,
            instanceId = action.instance().instanceId,
            onSuccess = onChanged,
        ) {
            ServiceLocator.planRepository().leaveGroupPlan(action.instance().instanceId)
        }
    }

    /**
     * Shared by ending and leaving a group plan, so both get the same error handling in
     * handleLeaveError and the same post-success sync. instanceId is used only in the log text.
     */
    private fun runGroupPlanAction(
        activity: Activity,
        scope: CoroutineScope,
        instanceId: String,
        onSuccess: () -> Unit,
        request: suspend () -> Unit,
    ) {
        CoroutineUtils.coroutineTask(
            context = activity,
            coroutineScope = scope,
            errorLog = "Failed to end or leave group plan $instanceId",
            tag = "PracticeEndRunner",
            showLoading = true,
            onSuccess = {
                onGroupLeft(scope, onSuccess, it)
            },
            onFailure = { error ->
                handleLeaveError(activity, error)
            },
            backgroundTask = request,
        )
    }

    private fun confirmEndGroupPrayer(
        activity: Activity,
        scope: CoroutineScope,
        action: PracticeGroup.EndGroupPrayer,
        onChanged: () -> Unit,
    ) {
        // No onFailure handler is passed here, unlike the group-plan path. On success only prayer
        // events are posted, with no group-plan sync.
        CoroutineUtils.coroutineTask(
            context = activity,
            coroutineScope = scope,
            errorLog = "Failed to end group prayer practice ${action.practiceId()}",
            tag = "PracticeEndRunner",
            showLoading = true,
            onSuccess = {
                onGroupPrayerEnded(onChanged, it)
            },
            backgroundTask = { ServiceLocator.prayRepository().endGroupPrayer(action.practiceId()) },
        )
    }

    /**
     * The group-prayer call yields Unit rather than an outcome, so the generic prayer-ended toast
     * is always shown.
     */
    private fun onGroupPrayerEnded(
        onChanged: () -> Unit,
        result: Unit,
    ) {
        ToastUtils.show(Strings.prayerEndedMessage(), false)
        notifyPrayerPracticeChanged()
        onChanged()
    }

    private fun showLimitDialog(activity: Activity) {
        DialogHelper.showMessageDialog(activity, Strings.limitReachedMessage())
    }

    /**
     * All six confirmation dialogs share these test tags, so UI tests find them by the same ids
     * whatever the action. onConfirm is wired only to the end button.
     */
    private fun showConfirmAlert(
        activity: Activity,
        message: String,
        endText: String,
        title: String = "",
        startText: String = Strings.cancelButton(),
        onConfirm: () -> Unit,
    ) {
        DialogHelper.showAlertDialog(
            context = activity,
            title = title,
            message = message,
            endButtonText = endText,
            startButtonText = startText,
            testTags = DialogHelper.NormalDialogTestTags(
                root = "practiceEnd.confirmAlert",
                start = "practiceEnd.confirmAlert.cancel",
                end = "practiceEnd.confirmAlert.confirm",
            ),
            onEndButtonClick = onConfirm,
        )
    }

    private fun endPersonalPlan(
        action: PracticeGroup.PersonalPlan,
        activity: Activity,
        scope: CoroutineScope,
        onChanged: () -> Unit,
    ) {
        CoroutineUtils.coroutineTask(
            context = activity,
            coroutineScope = scope,
            errorLog = "Failed to end personal plan ${action.instance().instanceId}",
            tag = "PracticeEndRunner",
            showLoading = true,
            onSuccess = {
                onPersonalPlanEnded(action, scope, onChanged, it)
            },
            backgroundTask = { ServiceLocator.planRepository().endPlan(action.instance().instanceId) },
        )
    }

    /**
     * Ending a personal plan still runs onPlanChanged, so group plans are synced and plan events
     * posted. The order is analytics, then sync and events, then the caller's callback.
     */
    private fun onPersonalPlanEnded(
        action: PracticeGroup.PersonalPlan,
        scope: CoroutineScope,
        onSuccess: () -> Unit,
        result: Unit,
    ) {
        Analytics.onPlanTerminated(action.instance())
        onPlanChanged(scope)
        onSuccess()
    }

    private fun confirmEndPrayer(
        activity: Activity,
        scope: CoroutineScope,
        action: PracticeGroup.EndPrayer,
        onChanged: () -> Unit,
    ) {
        endPrayerPractice(activity, scope, action.practiceId(), Strings.prayerEndedMessage(), onChanged)
    }

    private fun confirmEndPrayerAlt(
        activity: Activity,
        scope: CoroutineScope,
        action: PracticeGroup.LeaveCycle,
        onChanged: () -> Unit,
    ) {
        endPrayerPractice(activity, scope, action.practiceId(), Strings.cycleLeftMessage(), onChanged)
    }

    /**
     * Shared by EndPrayer and LeaveCycle. The caller picks successMessage, which is shown only
     * when the repository reports the Ended outcome.
     */
    private fun endPrayerPractice(
        activity: Activity,
        scope: CoroutineScope,
        practiceId: String,
        successMessage: String,
        onChanged: () -> Unit,
    ) {
        CoroutineUtils.coroutineTask(
            context = activity,
            coroutineScope = scope,
            errorLog = "Failed to end or leave prayer practice $practiceId",
            tag = "PracticeEndRunner",
            showLoading = true,
            onSuccess = {
                onPrayerEndOutcome(successMessage, onChanged, it)
            },
            backgroundTask = { ServiceLocator.prayRepository().endOrLeavePractice(practiceId) },
        )
    }

    private fun onGroupLeft(
        scope: CoroutineScope,
        onSuccess: () -> Unit,
        result: Unit,
    ) {
        onPlanChanged(scope)
        onSuccess()
    }

    /**
     * Error code 523 shows the same limit message used before leaving a multi-member plan, and
     * every other code gets a generic failure toast. The method returns true in both cases.
     */
    private fun handleLeaveError(
        activity: Activity,
        error: Throwable,
    ): Boolean {
        when (ErrorCodeMapper.errorCode(error)) {
            523 -> showLimitDialog(activity)
            else -> ToastUtils.show(Strings.groupPlanFailedMessage(), false)
        }
        return true
    }

    private fun onPlanChanged(scope: CoroutineScope) {
        // The sync runs as its own job in the caller's scope, so it is cancelled along with that
        // scope. The events below are posted without waiting for it.
        scope.launch(AppDispatchers.background) {
            try {
                ServiceLocator.syncBusinessLogic().syncGroupPlans()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                AppLogger.warn(
                    "Failed to sync group plan data after ending a plan",
                    e,
                    "PracticeEndRunner",
                )
            }
        }
        EventBus.getDefault().post(PlanListChangedEvent())
        EventBus.getDefault().post(PracticesRefreshEvent())
    }

    private fun notifyPrayerPracticeChanged() {
        EventBus.getDefault().post(PrayDataChangedEvent())
        EventBus.getDefault().post(PracticesRefreshEvent())
    }

    private fun onPrayerEndOutcome(
        message: String,
        onChanged: () -> Unit,
        outcome: PrayEndPracticeOutcome?,
    ) {
        // A null outcome shows the failure toast, Ended shows the caller's message, and any other
        // outcome shows no toast. In all three cases the refresh events are still posted and
        // onChanged still runs.
        when (outcome) {
            null -> ToastUtils.show(Strings.prayerEndFailedMessage(), false)
            PrayEndPracticeOutcome.Ended -> ToastUtils.show(message, false)
            else -> Unit
        }

        notifyPrayerPracticeChanged()
        onChanged()
    }
}
