/*
 * A Compose screen lists a group's members, lets the user pick one and hands ownership of the
 * group to that member. onCreate copies the group id from the intent into the view model and
 * renders TransferGroupOwnerView, which draws from three LiveData streams on the view model:
 * search text, the filtered member map and the per-row selection flags. onResume calls refresh on
 * every resume. The bottom button opens a confirmation dialog, and only its confirm action runs
 * transferGroupOwner. On success that method posts GroupOwnerTransferredEvent and finishes; on
 * error code 1615 it offers to open the join requests screen.
 */
package com.beltelix.app.wedevotebible.groups.transfer

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import app.core.ActivityUtils
import app.core.DialogHelper
import app.core.Strings
import app.core.DisplayableException
import app.core.LocalizedStrings
import app.core.ThemeColors
import app.core.GroupOwnerTransferredEvent
import app.core.TransferGroupOwnerViewModel
import app.core.TransferTestTags
import app.core.commonHorizontalDivider
import app.core.commonHorizontalDividerWithPadding
import app.core.CommonRedButton
import app.core.commonTitleBar
import app.core.CommonSearchBar
import app.core.groupMemberSingleSelectionTile
import app.core.setAppiumContent
import app.core.CoroutineUtils.coroutineTask
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.GroupMember
import org.greenrobot.eventbus.EventBus

class TransferGroupOwnerActivity: RootActivity() {

    companion object {
        /**
         * Intent extra key that the launching code must fill with the group id;
         * loadGroupIdFromIntent reads it.
         */
        private const val PARAM_GROUP_ID = "groupId"
    }

    /**
     * One instance, obtained through the viewModels delegate, backs every composable here and
     * outlives configuration changes.
     */
    private val viewModel by viewModels<TransferGroupOwnerViewModel>()

    private fun loadGroupIdFromIntent() {
        val groupId = intent.getStringExtra(PARAM_GROUP_ID)
        // If the extra is absent, viewModel.groupId keeps whatever value it already held, and
        // nothing on this screen reports the missing id.
        if (groupId != null) viewModel.groupId = groupId
    }

    @Composable
    fun TransferBottomView() {
        // Starts as false until isProcessing emits, so the button is enabled on first draw and
        // disabled while processing is reported as true.
        val loading by viewModel.isProcessing.collectAsState(false)
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top
        ) {
            commonHorizontalDivider(colorAttr = R.attr.theme_neutral_07_color)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(ThemeColors.color(R.attr.theme_neutral_10_color))
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                // Tapping only opens the confirmation dialog; the transfer itself starts from that
                // dialog's confirm action.
                CommonRedButton(
                    text = LocalizedStrings.transfer,
                    enabled = !loading,
                    onClick = { showTransferConfirmAlert(this@TransferGroupOwnerActivity) },
                    modifier = Modifier.fillMaxWidth().testTag("transfer.confirmButton")
                )
            }
        }
    }

    @Composable
    fun TransferGroupOwnerView(modifier: Modifier = Modifier) {
        val searchTextState = viewModel.searchTextLive.observeAsState("")
        // The empty map default lets the first composition run before the LiveData emits, and that
        // composition shows the empty view.
        val memberListState = viewModel.filteredMembersLive.observeAsState(LinkedHashMap<GroupMember, Boolean>())
        val memberSelectionListState = viewModel.selectionFlagsLive.observeAsState(emptyList())

        val memberMap = memberListState.value
        // Order follows the map's key order, and row i reads flag i from selectionFlagsLive, so
        // both streams must list members in the same order. The map's Boolean values are never
        // read here.
        val memberList = memberMap.keys.toList()

        Column(
            modifier = modifier
                .background(ThemeColors.color(R.attr.theme_neutral_10_color))
        ) {
            commonTitleBar(onBackClick = { finish() })

            commonHorizontalDivider(colorAttr = R.attr.theme_neutral_07_color)

            CommonSearchBar(
                searchText = searchTextState.value,
                onSearchTextChanged = { viewModel.onSearchTextChanged(it) },
                tag = "transfer.searchInput"
            )

            commonHorizontalDivider(colorAttr = R.attr.theme_neutral_07_color)

            // With no members, for example when a search matches nobody, the empty view replaces
            // both the list and the bottom button, so no transfer can be started.
            if (memberList.isEmpty()) {
                TransferMemberListEmptyView()
            } else {
                // weight(1f) lets the list take the height left over inside the Column, which
                // keeps TransferBottomView below it.
                Box(
                    modifier = Modifier.weight(1f)
                ) {
                    LazyColumn(
                        modifier = modifier
                            .fillMaxSize()
                            .testTag("transfer.list"),
                        contentPadding = PaddingValues(bottom = 16.dp)
                    ) {
                        // Each userId must be unique in the list, because LazyColumn rejects
                        // duplicate keys.
                        items(
                            memberList.size,
                            key = { memberList[it].userId }
                        ) { itemIndex ->
                            val member = memberList[itemIndex]
                            // Needs at least as many flags as members: with 3 members, indices 0
                            // to 2 must exist in the flags list.
                            val selected = memberSelectionListState.value[itemIndex]
                            // Tapping a tile that is already selected does nothing, so selecting
                            // is one-way from the UI and switching only happens by picking another
                            // member through selectMember.
                            groupMemberSingleSelectionTile(
                                selected = selected,
                                member = member,
                                onSelectedChanged = {
                                    if (!selected)
                                        viewModel.selectMember(member)
                                },
                                modifier = Modifier.testTag(TransferTestTags.transferMemberTile(itemIndex))
                            )
                            commonHorizontalDividerWithPadding(
                                startPadding = 108,
                                paddingColorAttr = R.attr.theme_neutral_10_color,
                                colorAttr = R.attr.theme_neutral_07_color
                            )
                        }
                    }
                }
                // Sits after the weighted Box, so it is drawn at the bottom and only when the list
                // has members.
                TransferBottomView()
            }
        }
    }

    @Composable
    fun TransferMemberListEmptyView() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .testTag("transfer.empty")
                .background(ThemeColors.color(R.attr.theme_root_view_bg_color))
                .padding(horizontal = 40.dp),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Decorative image, so contentDescription is null and screen readers skip it.
            Image(
                painter = ThemeColors.painter(R.attr.theme_ic_member_empty),
                contentDescription = null,
                modifier = Modifier.size(64.dp)
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = Strings.findMember,
                color = ThemeColors.color(R.attr.theme_neutral_02_color),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp
            )
        }
    }

    /**
     * Runs the transfer in a coroutine on lifecycleScope, so the work is cancelled if the activity
     * is destroyed. showLoading and successMessage are handed to coroutineTask, and the two
     * callbacks below decide what happens afterward.
     */
    fun transferGroupOwner() {
        coroutineTask(
            this,
            lifecycleScope,
            {
                // The only call that performs the transfer; the group id comes from the view
                // model, which got it in loadGroupIdFromIntent.
                viewModel.transferOwnership()
            },
            "Failed to invite users into Group",
            "TransferGroupOwnerActivity",
            showLoading = true,
            successMessage = LocalizedStrings.labelTransferSuccess,
            onSuccess = {
                EventBus.getDefault().post(GroupOwnerTransferredEvent())
                finish()
            },
            onFailure = { error ->
                // 1615: the group still has pending membership requests
                if (error is DisplayableException && error.code == 1615) {
                    // The dialog's end button opens the join requests screen for the same group
                    // id. When the user comes back, onResume refreshes the data.
                    DialogHelper.showAlertDialog(
                        this@TransferGroupOwnerActivity,
                        LocalizedStrings.pendingMembershipRequests,
                        LocalizedStrings.pendingMembershipRequestsTip,
                        Strings.viewButtonTitle,
                        onEndButtonClick = {
                            ActivityUtils.openGroupJoinRequests(
                                this@TransferGroupOwnerActivity,
                                viewModel.groupId
                            )
                        },
                        testTags = DialogHelper.NormalDialogTestTags(
                            "transfer.pendingRequestsAlert",
                            "transfer.pendingRequestsAlert.cancel",
                            "transfer.pendingRequestsAlert.confirm"
                        )
                    )
                    // Returns true after this dialog has been shown; every other error returns
                    // false and is left to coroutineTask.
                    return@coroutineTask true
                }
                return@coroutineTask false
            }
        )
    }

    /**
     * Takes the activity as a parameter and calls transferGroupOwner on it only when the end
     * (confirm) button is pressed.
     */
    private fun showTransferConfirmAlert(activity: TransferGroupOwnerActivity) {
        DialogHelper.showAlertDialog(
            activity,
            LocalizedStrings.transferGroupOwnership,
            LocalizedStrings.labelTransferOwnershipConfirmation,
            LocalizedStrings.transfer,
            onEndButtonClick = {
                activity.transferGroupOwner()
            },
            testTags = DialogHelper.NormalDialogTestTags(
                "transfer.confirmAlert",
                "transfer.confirmAlert.cancel",
                "transfer.confirmAlert.confirm"
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, onCreate stops here, so no group id is read and no
        // content is set.
        if (launchLoading()) return

        loadGroupIdFromIntent()

        // The view gets fillMaxSize here, and TransferGroupOwnerView also passes the same modifier
        // on to its LazyColumn.
        setAppiumContent {
            TransferGroupOwnerView(Modifier.fillMaxSize())
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate and again on each return to the screen, so the member data is
        // requested afresh every time.
        viewModel.refresh()
    }

}
