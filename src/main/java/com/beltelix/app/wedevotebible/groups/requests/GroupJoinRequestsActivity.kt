/*
 * Shows the pending join requests of one group, named by the "groupId" intent extra, and lets the
 * user accept or reject each one through dialogs. onCreate stores the id in the view model and
 * binds its joinRequests and loaded state to the composable screen. Both onResume and every dialog
 * callback call syncRequests then loadJoinRequests, so the list refreshes each time the screen
 * returns and after each decision. The screen shows the list when requests exist, an empty state
 * once loading has finished with none, and only the header otherwise.
 */
package com.beltelix.app.wedevotebible.groups.requests

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.core.BackButton
import app.core.DialogHelper
import app.core.EmptyStateView
import app.core.GroupDialogs
import app.core.GroupJoinRequestItem
import app.core.GroupJoinRequestsViewModel
import app.core.ListDivider
import app.core.LocalizedStrings
import app.core.TestTags
import app.core.themeColor
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.GroupMessage

class GroupJoinRequestsActivity : RootActivity() {

    /**
     * Obtained through viewModels(), so it is scoped to this activity and keeps groupId and the
     * loaded requests across configuration changes.
     */
    val viewModel: GroupJoinRequestsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before any content is set; whatever launchLoading() arranges on true is handled there,
        // and this screen renders nothing in that case.
        if (launchLoading()) return

        // A missing extra becomes an empty string, which the next check treats the same as a blank
        // id.
        viewModel.groupId = intent.getStringExtra("groupId") ?: ""
        // Finishing before setContent means the screen never composes, and nothing is loaded,
        // without a group id.
        if (viewModel.groupId.isEmpty()) {
            finish()
            return
        }

        setContent {
            // Delegated reads of the view model's state holders, so any change to the requests or
            // the loaded flag recomposes the screen.
            val requests by viewModel.joinRequests
            val isLoaded by viewModel.loaded

            GroupJoinRequestsScreen(
                requests = requests,
                isLoaded = isLoaded
            )
        }
    }

    /**
     * Runs on every resume, including the first one after onCreate, so the initial load happens
     * here rather than in onCreate.
     */
    override fun onResume() {
        super.onResume()
        viewModel.syncRequests()
        viewModel.loadJoinRequests()
    }

    /**
     * The header subtitle is blank for an empty list; otherwise the count is passed as a string
     * into the localized format, e.g. 3 requests fill it with "3". Each row's test tags are built
     * from its index.
     */
    @Composable
    fun GroupJoinRequestsScreen(requests: List<GroupMessage>, isLoaded: Boolean) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(themeColor(R.attr.theme_neutral_10_color))
                .testTag("groupJoinRequests.root")
        ) {
            // Header
            BackButton(
                title = LocalizedStrings.joinRequestsTitle(),
                subtitle = if (requests.isEmpty()) "" else String.format(LocalizedStrings.joinRequestsCountFormat(), requests.size.toString()),
                titleTestTag = "groupJoinRequests.backButton",
                onClick = { finish() }
            )

            if (requests.isNotEmpty()) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 16.dp)
                ) {
                    // Rows are keyed by messageId, so a row's state follows its request when the
                    // list changes. Compose requires these keys to be unique within the list.
                    items(
                        requests.size,
                        key = { requests[it].messageId }
                    ) { index ->
                        val request = requests[index]
                        // The item receives the request and two callbacks; each callback opens a
                        // confirmation dialog for that request before anything changes.
                        GroupJoinRequestItem(
                            null,
                            groupRequest = request,
                            modifier = Modifier.testTag(TestTags.item(index)),
                            onClickAccept = {
                                GroupDialogs.showAcceptJoinRequestDialog(this@GroupJoinRequestsActivity, request) {
                                    // Runs as the accept dialog's completion callback and repeats
                                    // the onResume sequence to refresh the list after the
                                    // decision.
                                    viewModel.syncRequests()
                                    viewModel.loadJoinRequests()
                                }
                            },
                            onClickReject = {
                                GroupDialogs.showRejectJoinRequestDialog(
                                    this@GroupJoinRequestsActivity,
                                    request,
                                    DialogHelper.NormalDialogTestTags(
                                        "groupJoinRequests.declineAlert",
                                        "groupJoinRequests.declineAlert.cancel",
                                        "groupJoinRequests.declineAlert.confirm"
                                    )
                                ) {
                                    // Same refresh after the reject dialog completes, keeping both
                                    // outcomes consistent with the onResume path.
                                    viewModel.syncRequests()
                                    viewModel.loadJoinRequests()
                                }
                            },
                            enterpriseTagPrefix = TestTags.requestPrefix(index),
                            unenterpriseTagPrefix = TestTags.unenterpriseRequestPrefix(index)
                        )

                        // The divider is indented 68 and painted over the screen background
                        // colour.
                        ListDivider(
                            startPadding = 68,
                            backgroundColorAttr = R.attr.theme_neutral_10_color,
                            colorAttr = R.attr.theme_neutral_07_color
                        )
                    }
                    // A trailing spacer sized to the navigation bar lets the last request scroll
                    // clear of the system navigation area.
                    item {
                        Spacer(modifier = Modifier.navigationBarsPadding())
                    }
                }
            } else if (isLoaded) {
                // The empty state is shown only once the requests have been loaded
                EmptyStateView(
                    modifier = Modifier.fillMaxSize(),
                    tag = "groupJoinRequests.empty",
                    text = LocalizedStrings.emptyJoinRequestsTitle(),
                    subText = LocalizedStrings.emptyJoinRequestsMessage()
                )
            }
        }
    }
}
