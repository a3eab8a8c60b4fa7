/*
 * An activity lists the members of a shared plan and lets the user pick which of them to invite
 * into a group. onCreate copies the group and plan-instance ids from the intent into the view
 * model, inflates the layout, wires the classic TextViews, mounts the Compose content and then
 * asks the view model to load members. The Compose tree observes the member status map and status
 * list. It pairs each map key with the status at the same index to draw one row per member. The
 * Share button stays enabled only while canInvite emits true, and a successful invite leaves the
 * screen through onBackPressed.
 */
package com.beltelix.app.wedevotebible.groups.invite

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import app.core.ComposeWidgetsForMember
import app.core.CoroutineUtils
import app.core.InviteMemberStatus
import app.core.InviteViaSharedPlanViewModel
import app.core.LocalizedStrings
import app.core.ThemeColors
import app.core.tag as appiumTag
import app.core.commonButtonWithShareClick
import app.core.commonHorizontalDivider
import app.core.commonHorizontalDividerWithPadding
import app.core.setAppiumContent
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.PlanUserEntity

class InviteViaSharedPlanActivity : RootActivity() {

    /**
     * The three lateinit views are assigned only in bindViews. Reading them on a path where
     * bindViews never ran throws UninitializedPropertyAccessException.
     */
    private lateinit var contentView: ComposeView
    private lateinit var selectAllTextView: TextView
    private lateinit var cancelTextView: TextView

    /**
     * viewModels() scopes the view model to this activity, so selection state survives
     * configuration changes.
     */
    private val viewModel: InviteViaSharedPlanViewModel by viewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When launchLoading() is true, none of the layout, the observers or the member load are
        // set up for this instance.
        if (launchLoading().not()) {
            // The order matters. The ids must reach the view model before loadMembers, the layout
            // must be inflated before findViewById in bindViews, and bindUi relies on the views
            // bindViews assigns.
            this.readIntentExtras()
            setContentView(R.layout.activity_invite_via_shared_plan)
            this.bindViews()
            this.bindUi()
            viewModel.loadMembers()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.normal, R.anim.translate_to_bottom)
    }

    private fun readIntentExtras() {
        // A missing extra is skipped, so the view model keeps whatever id it already held.
        intent.getStringExtra("groupId")?.let { viewModel.setGroupId(it) }
        intent.getStringExtra("PlanInstanceId")?.let { viewModel.setPlanInstanceId(it) }
    }

    fun bindViews() {
        selectAllTextView = findViewById(R.id.invite_via_shared_plan_select_all_TextView)
        selectAllTextView.text = LocalizedStrings.buttonTitleSelectAll
        cancelTextView = findViewById(R.id.invite_via_shared_plan_cancel_TextView)
        cancelTextView.text = LocalizedStrings.buttonTitleCancel

        contentView = findViewById(R.id.invite_via_shared_plan_composeView)
    }


    private fun bindUi() {
        // The observer is tied to the activity lifecycle, so it runs only while the activity is at
        // least started.
        viewModel.isSelectAllHidden().observe(this, ::updateSelectAllVisibility)
        selectAllTextView.setOnClickListener(::onSelectAllClicked)
        cancelTextView.setOnClickListener(::onCancelClicked)

        contentView.setAppiumContent {
            renderInviteContent(modifier = Modifier.fillMaxSize())
        }
    }


    @Composable
    fun renderInviteContent(modifier: Modifier = Modifier) {
        // The initial values give the first composition an empty list before the LiveData emits.
        val membersStatusMap by viewModel.memberStatusMap().observeAsState(initial = LinkedHashMap())
        val statusList by viewModel.memberStatusList().observeAsState(initial = emptyList())

        val deselectAllStates = viewModel.isAllSelected()

        // The effect is keyed on the Boolean read at this recomposition. It reruns only when that
        // value changes, and it writes to the classic TextView outside Compose.
        LaunchedEffect(deselectAllStates) {
            selectAllTextView.text = if (deselectAllStates) LocalizedStrings.deselectAllButtonTitle else LocalizedStrings.buttonTitleSelectAll
        }

        // Rows follow the map's key order. For example, keys [A, B] pair A with statusList[0] and
        // B with statusList[1], so both collections must stay index-aligned.
        val users = membersStatusMap.keys.toList()
        val list = statusList

        renderMembersList(users, list)
    }

    @Composable
    fun renderMembersList(
        memberList: List<PlanUserEntity>,
        memberStatusList: List<InviteMemberStatus>,
        modifier: Modifier = Modifier
    ) {
        Column(
            modifier = modifier.background(color = ThemeColors.color(attrRes = R.attr.theme_neutral_10_color))
        ) {
            Box(
                modifier = Modifier
                    .weight(1f)
            ) {
                LazyColumn(
                    modifier = modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 16.dp)
                ) {
                    renderMemberList(memberList, memberStatusList, this@InviteViaSharedPlanActivity, this)
                }
            }
            renderInviteBottomView()
        }
    }

    @Composable
    fun renderInviteBottomView() {
        // canShare starts as false, so the Share button is disabled until canInvite first emits.
        val canShare by viewModel.canInvite().observeAsState(initial = false)
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            commonHorizontalDivider(colorAttr = R.attr.theme_neutral_07_color)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = ThemeColors.color(attrRes = R.attr.theme_neutral_10_color))
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                commonButtonWithShareClick(
                    buttonTitle = LocalizedStrings.labelShare,
                    onClick = { inviteUserToGroup() },
                    modifier = Modifier.fillMaxWidth().appiumTag("invitePlan.shareButton"),
                    isEnabled = canShare,
                )
            }
        }
    }

    @Suppress("NAME_SHADOWING")
    fun renderMemberList(
        users: List<PlanUserEntity>,
        list: List<InviteMemberStatus>,
        activity: InviteViaSharedPlanActivity,
        LazyListScope: LazyListScope
    ) {
        // userId serves as the item key, so each user must have a distinct id. Compose LazyColumn
        // rejects duplicate keys.
        LazyListScope.items(
            count = users.size,
            key = { it -> memberKey(users, it) }
        ) { index ->
            renderMemberRow(users, list, activity, this, index)
        }
    }

    /**
     * index must be below users.size. The items count guarantees this for calls made from
     * renderMemberList.
     */
    private fun memberKey(users: List<PlanUserEntity>, it: Int) = users[it].userId

    @Composable
    fun renderMemberRow(
        users: List<PlanUserEntity>,
        list: List<InviteMemberStatus>,
        activity: InviteViaSharedPlanActivity,
        scope: LazyItemScope,
        index: Int
    ) {
        val user = users[index]
        // The status list must have at least as many entries as users, or this index lookup
        // throws.
        val status = list[index]
        ComposeWidgetsForMember({
            onMemberRowClicked(status, activity, user)
        }, status, user)
        // startPadding 108 insets the divider from the row's leading edge. The padding area is
        // drawn in the neutral 10 color.
        commonHorizontalDividerWithPadding(
            startPadding = 108,
            paddingColorAttr = R.attr.theme_neutral_10_color,
            colorAttr = R.attr.theme_neutral_07_color
        )
    }

    // Members who already joined cannot be toggled.
    private fun onMemberRowClicked(
        status: InviteMemberStatus,
        activity: InviteViaSharedPlanActivity,
        user: PlanUserEntity
    ) {
        if (status != InviteMemberStatus.AlreadyIn) {
            // activity is the same instance passed from renderMembersList, so this toggles this
            // screen's view model.
            activity.viewModel.toggleMemberSelection(user)
        }

    }

    // Hides the select-all button once the view model reports true.
    private fun updateSelectAllVisibility(selectAll: Boolean) {
        // A false value leaves the current visibility unchanged.
        if (selectAll) {
            selectAllTextView.visibility = View.GONE
            return
        }
    }

    private fun onSelectAllClicked(view: View) {
        // The label is recomputed right after the toggle from isAllSelected, so it shows "Deselect
        // all" once everything is selected.
        viewModel.toggleSelectAll()
        selectAllTextView.text = if (viewModel.isAllSelected()) LocalizedStrings.deselectAllButtonTitle else LocalizedStrings.buttonTitleSelectAll
    }

    private fun onCancelClicked(view: View) {
        finish()
    }


    fun inviteUserToGroup() {
        // backgroundTask runs viewModel.inviteMembers. The failure text and tag strings are passed
        // positionally, and onSuccess hands control to onInviteResultDismissed after the invite
        // completes.
        CoroutineUtils.coroutineTask(this,
            this.lifecycleScope, backgroundTask = {
                viewModel.inviteMembers()
            },
            "Failed to invite users into Group",
            "InviteViaSharedPlanActivity",
            successMessage = LocalizedStrings.messageSuccessfullyInvited,
            onSuccess = {
                onInviteResultDismissed()
            }
        )
    }

    /**
     * This closes the screen after a successful invite by delegating to onBackPressed.
     */
    private fun onInviteResultDismissed() {
        onBackPressed()
    }

    companion object

}
