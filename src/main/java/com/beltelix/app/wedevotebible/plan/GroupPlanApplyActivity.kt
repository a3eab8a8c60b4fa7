/*
 * Lets the user join a group reading plan: the plan entity and group id come from the launching
 * intent, and a Compose screen shows an empty-state image and text above a bottom button row. A
 * tap ends in applyToJoin, which sends the request through the plan service in a background
 * coroutine. Its outcome goes to handleApplyResult. On success the plan is reloaded, its detail
 * screen is opened, a PlanJoinedEvent is posted and this screen closes; on a nonzero error code a
 * toast is shown.
 */
package com.beltelix.app.wedevotebible.plan

import app.core.ServiceLocator
import app.core.AppEventBus
import app.core.CommonActionButton
import app.core.CommonGrayButton
import app.core.CoroutineUtils
import app.core.DateUtil
import app.core.DialogHelper
import app.core.ErrorCodeMapper as ErrorUtils
import app.core.GroupPlanStarter
import app.core.InputDialog
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.PlanImageLayoutManager
import app.core.PlanJoinedEvent
import app.core.Strings
import app.core.getPlanService
import app.core.ThemeColors
import app.core.ToastUtils

import android.os.Bundle

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope

import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.StartedPlanEntity

/**
 * 报名群计划。
 */
class GroupPlanApplyActivity : RootActivity() {

    lateinit var contentView: ComposeView
    lateinit var startedPlanEntity: StartedPlanEntity
    /**
     * An empty value selects the two-button layout (cancel plus join); a nonempty value shows a
     * single save button.
     */
    var groupId = ""
    var loadingDialog: LoadingDialog? = null
    /**
     * Created in bindViews only after readIntentExtras, because its constructor takes the groupId
     * read from the intent.
     */
    lateinit var planImageLayoutManager: PlanImageLayoutManager

    /**
     * The order matters: extras must be read before bindViews builds the layout manager with
     * groupId, and bindViews must run before setupComposeContent uses the manager. If the extras
     * are missing, the activity finishes without setting any content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) {
            return
        }
        if (!readIntentExtras()) {
            finish()
            return
        }
        setContentView(R.layout.activity_group_plan_apply_layout)
        bindViews()
        setupComposeContent()
        checkCreatorTimeZone()
    }

    override fun onResume() {
        super.onResume()
        // The check guards the case where onCreate returned early before bindViews, which leaves
        // the lateinit field unset.
        if (this::planImageLayoutManager.isInitialized) {
            planImageLayoutManager.refresh()
        }
    }

    fun readIntentExtras(): Boolean {
        // A missing or non-StartedPlanEntity "planEntity" extra makes this return false, so
        // onCreate finishes; a missing "groupId" becomes an empty string.
        startedPlanEntity = intent.getSerializableExtra("planEntity") as? StartedPlanEntity ?: return false
        groupId = intent.getStringExtra("groupId").orEmpty()
        return true
    }

    /**
     * 创建者时区与当前时区不一致时提示用户。
     */
    fun checkCreatorTimeZone() {
        // Shows the dialog only when the stored creator zone and the device's current zone differ;
        // it does not block joining.
        if (startedPlanEntity.creatorTimeZone != DateUtil.currentTimeZone()) {
            DialogHelper.showDefaultErrorDialog(this)
        }
    }

    fun bindViews() {
        contentView = findViewById(R.id.plan_apply_composeView)
        planImageLayoutManager = PlanImageLayoutManager(this, groupId)
    }

    fun setupComposeContent() {
        planImageLayoutManager.bindPlan(startedPlanEntity, true)
        contentView.setContent {
            GroupPlanApplyContent(modifier = Modifier.fillMaxSize())
        }
    }

    @Composable
    fun GroupPlanApplyContent(modifier: Modifier = Modifier) {
        Column(
            modifier = modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(30.dp))
            Image(
                painter = ThemeColors.painter(R.attr.theme_ic_empty_calendar),
                contentDescription = null,
                modifier = Modifier.size(88.dp)
            )

            Spacer(Modifier.height(12.dp))
            Text(
                text = Strings.noContentMessage,
                color = ThemeColors.color(R.attr.theme_neutral_05_color),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp
            )

            // The weighted spacer takes the free height, which pins the button row to the bottom
            // of the column.
            Spacer(Modifier.weight(1f))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(ThemeColors.color(R.attr.theme_neutral_10_color))
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With a group id, the save button applies with empty info even when the plan
                // needs approval, so no input dialog is shown.
                if (groupId.isNotEmpty()) {
                    CommonActionButton(
                        text = LocalizedStrings.buttonTitleSave,
                        onClick = ::onSubmitWithoutInfo,
                        modifier = Modifier.fillMaxWidth().testTag("planApply.submitButton")
                    )
                } else {
                    CommonGrayButton(
                        title = LocalizedStrings.buttonNotLogin,
                        onClick = ::onCancelClicked,
                        modifier = Modifier.weight(1f)
                    )
                    Spacer(Modifier.width(16.dp))
                    CommonActionButton(
                        text = LocalizedStrings.buttonTitleSave,
                        onClick = ::onJoinClicked,
                        modifier = Modifier.weight(1f).testTag("planApply.submitButton")
                    )
                }
            }
        }
    }

    private fun onSubmitWithoutInfo() {
        applyToJoin("")
    }

    private fun onCancelClicked() {
        // Sets result code 516 for the calling screen, then leaves as if Back were pressed.
        setResult(516)
        onBackPressed()
    }

    private fun onJoinClicked() {
        // Plans without approval join at once with empty info; plans that need approval first
        // collect text in an InputDialog, which becomes the info argument.
        if (!startedPlanEntity.needApprove) {
            applyToJoin("")
        } else {
            val dialog = InputDialog(this)
            dialog.setOnConfirmListener {
                applyToJoin(it)
            }
            dialog.show()
            // The listener is set after show() but before any dismissal can happen, so hiding the
            // keyboard still runs whenever the dialog closes.
            dialog.setOnDismissListener {
                ToastUtils.hideKeyboard(this)
            }
        }
    }

    /**
     * Runs the service call off the main thread under lifecycleScope with a loading indicator;
     * success maps to code 0, and failures map through ErrorUtils.errorCode.
     */
    fun applyToJoin(info: String) {
        CoroutineUtils.coroutineTask(
            context = this,
            coroutineScope = lifecycleScope,
            backgroundTask = {
                ServiceLocator.getPlanService().applyToJoin(startedPlanEntity.instanceId, info)
            },
            errorLog = "Failed to apply group plan ${startedPlanEntity.instanceId}",
            showLoading = true,
            onSuccess = { handleApplyResult(0) },
            onFailure = { error ->
                val code = ErrorUtils.errorCode(error)
                if (code != 0) {
                    // A failure whose mapped code is 0 is not passed on, since handleApplyResult
                    // would treat 0 as success and open the detail screen.
                    handleApplyResult(code)
                }
                // 返回是否已处理该错误
                code != 0
            }
        )
    }

    fun handleApplyResult(errorCode: Int) {
        loadingDialog?.let { if (it.isShowing) it.dismiss() }
        // Code 0 means success, 523 shows the apply-failed message, and any other code, for
        // example 404, goes to showErrorToast.
        when (errorCode) {
            0 -> {
                // This reads needApprove from the entity held before the refresh below, so the
                // toast reflects the plan as it was when the user applied.
                if (startedPlanEntity.needApprove) {
                    ToastUtils.showToast(
                        Strings.labelCodeHasSent,
                        false
                    )
                }
                // The id is captured first because startedPlanEntity is replaced on the next line;
                // the fetch and the detail intent both use this same id.
                val instanceId: String = startedPlanEntity.instanceId
                startedPlanEntity = ServiceLocator.getPlanService().getStartedPlanFor(
                    startedPlanEntity.participantType,
                    instanceId
                )
                startActivity(
                    GroupPlanStarter.createDetailIntent(this, instanceId, startedPlanEntity)
                )
                // The event is posted before finish(), so listeners learn of the join even though
                // this screen is closing.
                AppEventBus.getDefault().post(PlanJoinedEvent(instanceId))
                finish()
            }

            523 -> ToastUtils.showToast(
                LocalizedStrings.applyFailedMessage,
                false
            )

            else -> ToastUtils.showErrorToast(this, errorCode)
        }
    }
}
