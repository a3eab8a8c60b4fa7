/*
 * Lets the user choose one or more groups to start a reading plan in, then passes the choice to
 * GroupPlanStarter. onCreate copies the plan details from the intent extras into
 * InviteGroupViewModel, binds the layout views, then wires the start button and a Compose group
 * list; onResume asks the view model to sync. The view model's groups LiveData fills the list,
 * while its selectedGroupIds LiveData drives both the radio check marks and the button's enabled
 * state. Taps go through viewModel.selectGroup, and the start button branches on how many groups
 * are selected.
 */
package com.beltelix.app.wedevotebible.plan.group.invite

import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.AppLogger
import app.core.commonHorizontalDividerWithPadding
import app.core.GroupCellWithRadio
import app.core.GroupKeys
import app.core.GroupPlanStarter
import app.core.InviteGroupViewModel
import app.core.ListEndSpacer
import app.core.LocalizedStrings
import app.core.Strings
import app.core.setAppiumContent
import app.core.themeColor
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.lib.businesslayer.PlanEntity

class InviteGroupJoinActivity : RootActivity() {
    /**
     * Created lazily through viewModels, so the instance is scoped to this activity and outlives
     * configuration changes.
     */
    val viewModel by viewModels<InviteGroupViewModel>()

    lateinit var inviteGroupTextView: TextView
    lateinit var contentView: ComposeView

    companion object

    /**
     * Uses findViewById, so it must run after setContentView; initUi reads these lateinit fields,
     * so this has to be called first or initUi throws UninitializedPropertyAccessException.
     */
    fun bindViews() {
        with(this) {
            contentView = findViewById(R.id.invite_group_join_composeView)
            inviteGroupTextView = findViewById(R.id.invite_group_join_start_TextView)
            inviteGroupTextView.text = LocalizedStrings.configurePlanButton
        }
    }

    private fun initUi() {
        with(this) {
            inviteGroupTextView.setOnClickListener { onInviteClicked() }

            // Observed with the activity as lifecycle owner, so each new selection set
            // re-evaluates the button's enabled state and alpha.
            viewModel.selectedGroupIds.observe(this) { updateInviteButton(it) }

            contentView.setAppiumContent {
                InviteGroupsJoinContent(modifier = Modifier.fillMaxSize())
            }

        }
    }

    private fun syncData() {
        // Any exception from sync is caught and logged here rather than propagating out of
        // onResume.
        runCatching {
            viewModel.sync()
        }.onFailure {
            AppLogger.error(message = "Failed to sync data", throwable = it, tag = "InviteGroupJoinActivity")
        }
    }

    override fun onCreate(
        savedInstanceState: Bundle?,
    ) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, onCreate stops before the layout, intent extras and
        // views are set up, so the lateinit fields stay unassigned.
        if (launchLoading()) return
        setContentView(R.layout.activity_invite_group_join)
        with(this) {
            // A missing planEntity extra gives null, missing PlanDayId or dayIndex give 0, and a
            // missing groupId becomes an empty string.
            viewModel.planEntity = intent.getSerializableExtra("planEntity") as PlanEntity?
            viewModel.planDayId = intent.getIntExtra("PlanDayId", 0)

            viewModel.dayIndex = intent.getIntExtra("dayIndex", 0)

            viewModel.groupId = intent.getStringExtra("groupId").orEmpty()

            bindViews()
            initUi()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate.
        syncData()
    }

    @Composable
    fun InviteGroupsJoinContent(modifier: Modifier = Modifier) {
        // Starts from an empty list, so nothing is drawn until groups holds at least one entry,
        // and an empty result shows no list at all.
        val groups by viewModel.groups.observeAsState(ArrayList<Group>())
        if (groups.isNotEmpty()) {
            GroupListView(groups = groups)
        }
    }

    @Composable
    fun GroupListView(
        groups: List<Group>,
        modifier: Modifier = Modifier,
    ) {
        val selectedIds by viewModel.selectedGroupIds.observeAsState(initial = emptySet())


        Column(modifier = modifier, verticalArrangement = Arrangement.Top) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(themeColor(R.attr.theme_neutral_10_color))
                    .padding(horizontal = 20.dp, vertical = 12.dp),
            ) {
                Text(
                    Strings.selectGroupsForPlanLabel,
                    modifier = Modifier.testTag("plan.groupSelectionTitle"),
                    color = themeColor(R.attr.theme_neutral_02_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }

            // weight(1f) lets the list fill the height left under the header row inside the
            // Column.
            LazyColumn(
                modifier = modifier
                    .weight(1f)
                    .testTag("plan.groupSelectionList"),
                contentPadding = PaddingValues(bottom = 16.dp),
            ) {
                items(
                    count = groups.size,
                    key = { index -> groups[index].groupId.orEmpty() },
                ) { index ->
                    val group = groups[index]
                    // Selection is decided by whether the group's groupId is in the observed id
                    // set, so the check marks redraw whenever that LiveData changes.
                    val isSelected = selectedIds.contains(group.groupId)

                    GroupCellWithRadio(
                        onClick = { selectGroup(group) },
                        group = group,
                        groupNum = GroupKeys.listItemKey(index),
                        checked = isSelected,
                        showGroupCount = true,
                    )

                    // Draws a divider after every item except the last, which gets ListEndSpacer
                    // instead; with three groups, indices 0 and 1 get dividers and index 2 gets
                    // the spacer.
                    if (index < groups.size - 1) {
                        commonHorizontalDividerWithPadding(120, colorAttr = R.attr.theme_neutral_09_color)
                    } else {
                        ListEndSpacer()
                    }
                }
            }
        }
    }

    private fun selectGroup(group: Group) {
        viewModel.selectGroup(group)
    }

    private fun onInviteClicked() {
        val planEntity = viewModel.planEntity
        val selectedGroups = viewModel.selectedGroups
        // With a plan, one selected group goes to generateGroupPlan with false, and two or more go
        // to generateGroupPlans with viewModel::keepOnly. With no plan but some selection, only an
        // error is logged, and with nothing selected nothing happens.
        if (planEntity != null && selectedGroups.size == 1) {
            GroupPlanStarter.generateGroupPlan(this@InviteGroupJoinActivity, planEntity, viewModel.planDayId, viewModel.dayIndex, false, selectedGroups.first())
            return
        }
        if (planEntity != null && selectedGroups.size > 1) {
            GroupPlanStarter.generateGroupPlans(this@InviteGroupJoinActivity, planEntity, viewModel.planDayId, viewModel.dayIndex, selectedGroups, viewModel::keepOnly)
            return
        }
        if (selectedGroups.isNotEmpty()) AppLogger.error(message = "Failed to generate Group Plan, planEntity is null", tag = "InviteGroupJoinActivity")
    }

    private fun updateInviteButton(selectedIds: Set<String>) {
        with(this) {
            // An empty selection disables the button and dims it to 0.4 alpha; any selection
            // restores it to full opacity.
            inviteGroupTextView.isEnabled = selectedIds.isNotEmpty()
            inviteGroupTextView.alpha = if (selectedIds.isNotEmpty()) 1.0f else 0.4f
        }
    }
}
