/*
 * Lists the shared plans the user created so that one can be picked to invite people into a group,
 * then opens the invite screen for that plan. onCreate reads the group id from the launching
 * intent into the view model, inflates the layout, binds the ComposeView, sets its Compose content
 * and starts a background fetch. GroupInviteContent observes the view model's plan state and picks
 * a blank box, the empty view or the list. Tapping a tile sends that plan's instance id, with the
 * view model's current group id, to InviteViaSharedPlanActivity.
 */
package com.beltelix.app.wedevotebible.groups.invite

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import app.core.AppiumTags
import app.core.GroupInviteViewModel
import app.core.LocalizedStrings
import app.core.ThemeColors
import app.core.setAppiumContent
import app.core.startedPlanTile
import app.core.CoroutineUtils
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.StartedPlanEntity

/** Lets the user pick one of the shared plans they created to invite members to a group. */
class GroupInviteActivity : RootActivity() {

    /**
     * The view model is scoped to this activity by viewModels(). It carries the group id and the
     * plan list between the setup in onCreate and the composables.
     */
    private val viewModel: GroupInviteViewModel by viewModels()
    /**
     * This is assigned in bindContentView, which must run before initUI; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contentView: ComposeView

    // Region: Content
    @Composable
    fun GroupInviteContent() {
        // collectAsState recomposes this function each time the view model emits a new value.
        val state by viewModel.sharedPlansCreatedByMe().collectAsState()
        // Copying the delegated value into a local val lets the null and isEmpty checks below
        // smart-cast it; a delegated property cannot be smart-cast.
        val sharedPlansCreatedByMe = state
        when {
            // While the state is null, an empty full-width Box is drawn, so nothing shows until a
            // list arrives.
            sharedPlansCreatedByMe == null ->
                Box(modifier = Modifier.fillMaxWidth())
            sharedPlansCreatedByMe.isEmpty() -> GroupInviteEmptyView()
            else -> GroupInviteView(sharedPlansCreatedByMe)
        }
    }

    @Composable
    fun GroupInviteEmptyView() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = ThemeColors.painter(R.attr.theme_ic_no_plan),
                contentDescription = null,
                modifier = Modifier.size(88.dp),
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = LocalizedStrings.labelHaveNoSharedPlans,
                modifier = Modifier.padding(horizontal = 40.dp),
                color = ThemeColors.color(R.attr.theme_neutral_05_color),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 19.sp,
            )
        }
    }

    @Composable
    fun GroupInviteView(sharedPlansCreatedByMe: List<StartedPlanEntity>) {
        Column(
            modifier = Modifier
                .background(ThemeColors.color(R.attr.theme_neutral_10_color))
                .padding(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 0.dp),
        ) {
            Text(
                text = LocalizedStrings.labelInviteViaSharedPlan,
                color = ThemeColors.color(R.attr.theme_neutral_01_color),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 22.sp,
            )
            Spacer(modifier = Modifier.height(16.dp))
            LazyColumn(
                contentPadding = PaddingValues(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 24.dp),
            ) {
                items(
                    count = sharedPlansCreatedByMe.size,
                    key = { index -> sharedPlansCreatedByMe[index].instanceId.orEmpty() },
                ) { index ->
                    Box(modifier = Modifier.testTag(AppiumTags.listItem(index))) {
                        startedPlanTile(
                            onClick = { openInviteActivity(sharedPlansCreatedByMe[index].instanceId) },
                            plan = sharedPlansCreatedByMe[index],
                            modifier = Modifier.testTag("invite.submitButton"),
                        )
                    }
                }
            }
        }
    }

    // Region: Bindings
    fun bindContentView() {
        contentView = findViewById(R.id.group_invite_composeView)
    }

    // Region: Navigation
    fun openInviteActivity(planInstanceId: String?) {
        val intent = Intent(this, InviteViaSharedPlanActivity::class.java)
        // If currentGroup() is null, the groupId extra is stored as null. The extra names differ
        // in case ("groupId" versus "PlanInstanceId") and are matched exactly.
        intent.putExtra("groupId", viewModel.currentGroup()?.groupId)
        intent.putExtra("PlanInstanceId", planInstanceId)
        startActivity(intent)
        // The bottom-slide transition is applied to the activity just started, so this call has to
        // come after startActivity.
        overridePendingTransition(R.anim.translate_from_bottom, R.anim.normal)
    }

    // Region: Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, setup stops here and no layout is set and no fetch is
        // started.
        if (launchLoading()) return
        // The group id is set before syncData so the fetch runs against it. setContentView must
        // precede bindContentView, because findViewById needs the inflated layout.
        readGroupIdFromIntent()
        setContentView(R.layout.activity_group_invite)
        bindContentView()
        initUI()
        syncData()
    }

    // Region: Setup
    private fun readGroupIdFromIntent() {
        // If the extra is missing, setGroupId is not called and the view model keeps its existing
        // group id.
        intent.getStringExtra("groupId")?.let { persistedGroupId ->
            viewModel.setGroupId(persistedGroupId)
        }
    }

    private fun initUI() {
        contentView.setAppiumContent { GroupInviteContent() }
    }

    private fun syncData() {
        // The fetch result is not used here; the screen updates only through the state collected
        // in GroupInviteContent. Failures are logged with errorLog under the given tag.
        CoroutineUtils.coroutineTask(
            this, lifecycleScope,
            backgroundTask = { viewModel.fetchSharedPlansCreatedByMe() },
            errorLog = "Failed to retrieve Shared Plans created by me",
            tag = "GroupInviteActivity",
            showLoading = true,
        )
    }

    companion object
}
