/*
 * Shows a bottom sheet where the user types an invite code or link, previews the group it resolves
 * to and joins it. Every edit to `code` restarts a debounced effect that parses the text, fetches
 * the preview on the io dispatcher through previewGroupOf, and fills the shared `inviteInput`,
 * `group`, `errorText` and `previewing` states. The layout reads those states to show a loading
 * row, an error or a group card, and enables Join only when a parsed input and a group are both
 * present and no request is running. Join runs in the composable's scope, and errors from both
 * requests go through joinErrorMessage. Both requests compare the signed-in user id before and
 * after the network call and drop their result if it changed.
 */
package app.core

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupInviteInput
import com.beltelix.app.wedevotebible.model.LinkType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

@Composable
fun JoinByCodeSheet(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val code = remember { mutableStateOf("") }
    // Holds the parsed input that the Join handler sends; it is set before the preview request and
    // never holds input that failed to parse.
    val inviteInput = remember { mutableStateOf<GroupInviteInput?>(null) }
    val group = remember { mutableStateOf<Group?>(null) }
    // True only while a preview request is running; the layout gives it priority over both the
    // error text and the group card.
    val previewing = remember { mutableStateOf(false) }
    val joining = remember { mutableStateOf(false) }
    val errorText = remember { mutableStateOf("") }

    // Keyed on the text, so each edit cancels the running effect, including its delay or a request
    // in flight, and starts a new one. The resets come first so that Join is disabled as soon as
    // the text changes.
    LaunchedEffect(code.value) {
        previewing.value = false
        inviteInput.value = null
        group.value = null
        errorText.value = ""

        val text = code.value
        // Blank text leaves everything cleared and shows no error.
        if (text.isBlank()) return@LaunchedEffect
        // Debounce: only text that stays unchanged for 400 ms gets parsed. A newer edit cancels
        // this delay.
        delay(400)

        val parsedInput = ServiceLocator.groupBl.parseGroupInviteInput(code.value)
        // Input that cannot be parsed is reported without any network call.
        if (parsedInput == null) {
            errorText.value = LocalizedStrings.inviteNotRecognized
            return@LaunchedEffect
        }

        inviteInput.value = parsedInput
        previewing.value = true
        // Captured before the request so the result can be compared with the session afterwards.
        val userId = ServiceLocator.sessionBl().currentUserId()
        try {
            val result = withContext(AppDispatchers.io) {
                previewGroupOf(parsedInput)
            }
            group.value = result
            // Throws CancellationException if the text changed or the sheet left composition while
            // the request ran, so none of the later steps run.
            ensureActive()
            // Drop the preview if the signed-in account changed meanwhile
            if (ServiceLocator.sessionBl().currentUserId() != userId) {
                group.value = null
                return@LaunchedEffect
            }
            // previewGroupOf returns null for an invalid link, a link that is not a group, or
            // input with neither a code nor an id; all three show the same message.
            if (group.value == null) {
                errorText.value = LocalizedStrings.inviteNotRecognized
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not caught by the Throwable branch and reported as
            // an error.
            throw e
        } catch (e: DisplayableException) {
            AppLogger.error("Failed to preview Group by invite input", e, "JoinByCodeSheet")
            // Status codes that match a known join error get their own message; any other code
            // falls back to the generic one.
            errorText.value = joinErrorMessage(e.code) ?: LocalizedStrings.inviteNotRecognized
        } catch (e: Throwable) {
            AppLogger.error("Failed to preview Group by invite input", e, "JoinByCodeSheet")
            errorText.value = LocalizedStrings.inviteNotRecognized
        } finally {
            // Skipped once cancelled, so a late finally cannot clear the flag that a newer run of
            // the effect has set.
            if (isActive) {
                previewing.value = false
            }
        }
    }

    CommonBottomSheetDialog(onDismiss = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("joinByCode.root")
                .padding(top = 16.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = LocalizedStrings.enterInviteCodeLabel,
                    modifier = Modifier.weight(1f),
                    color = themeColor(R.attr.theme_neutral_01_color),
                    fontWeight = FontWeight.Medium,
                    fontSize = 18.sp,
                    lineHeight = 22.sp
                )
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .testTag("joinByCode.cancelButton")
                        .noRippleClickable(onClick = onDismiss),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = themePainter(R.attr.theme_ic_close_bread),
                        contentDescription = LocalizedStrings.buttonTitleClose,
                        modifier = Modifier.size(20.dp)
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 24.dp)
            ) {
                CommonOutlinedEditTextField(
                    value = code.value,
                    placeholder = LocalizedStrings.placeholderInviteCode,
                    onValueChange = { code.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("joinByCode.input"),
                    singleLine = true,
                    clearButtonTestTag = "joinByCode.clearButton"
                )

                Spacer(modifier = Modifier.height(12.dp))

                val previewGroup = group.value
                // Checked in order. With the example of a running preview plus an old error, only
                // the loading row shows. The effect clears the error and group at its start, so
                // normally only one branch has data.
                when {
                    previewing.value -> {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            CommonLoadingIndicator(size = 20)
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = LocalizedStrings.labelCheckingInvite,
                                color = themeColor(R.attr.theme_neutral_03_color),
                                fontSize = 14.sp,
                                lineHeight = 18.sp
                            )
                        }
                    }

                    errorText.value.isNotEmpty() -> {
                        Text(
                            text = errorText.value,
                            modifier = Modifier.testTag("joinByCode.errorText"),
                            color = themeColor(R.attr.theme_red_06_color),
                            fontSize = 14.sp,
                            lineHeight = 18.sp
                        )
                    }

                    previewGroup != null -> {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            GroupAvatar(group = previewGroup, size = 40)
                            Spacer(modifier = Modifier.width(12.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = previewGroup.groupName,
                                    modifier = Modifier.testTag("joinByCode.previewName"),
                                    color = themeColor(R.attr.theme_neutral_01_color),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = 20.sp
                                )
                                Spacer(modifier = Modifier.height(2.dp))
                                // The count is passed as a string argument and formatted with
                                // Locale.US, so the label does not depend on the device locale.
                                Text(
                                    text = LocalizedStrings.membersLabel.format(
                                        Locale.US,
                                        previewGroup.memberCounts.toString()
                                    ),
                                    color = themeColor(R.attr.theme_neutral_03_color),
                                    fontSize = 12.sp,
                                    lineHeight = 14.sp
                                )
                            }
                        }
                        // Groups that need approval show a hint that joining will leave the
                        // request pending rather than adding the user.
                        if (previewGroup.getNeedApproval()) {
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                text = LocalizedStrings.pendingApprovalHint,
                                color = themeColor(R.attr.theme_neutral_03_color),
                                fontSize = 12.sp,
                                lineHeight = 16.sp
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(20.dp))

                // The enabled condition below and the early returns in onClick both require a
                // parsed input and a previewed group.
                CommonRedButton(
                    text = LocalizedStrings.buttonJoin,
                    onClick = {
                        val resolvedInput = inviteInput.value ?: return@CommonRedButton
                        val selectedGroup = group.value ?: return@CommonRedButton
                        val userId = ServiceLocator.sessionBl().currentUserId()
                        joining.value = true
                        coroutineScope.launch {
                            try {
                                withContext(AppDispatchers.io) {
                                    // Sends the preview's approval flag along with the parsed
                                    // input.
                                    ServiceLocator.groupBl.joinGroupByInput(resolvedInput, selectedGroup.getNeedApproval())
                                }
                                ensureActive()
                                // If the account changed, the sheet stays open and no toast or
                                // navigation happens.
                                if (ServiceLocator.sessionBl().currentUserId() != userId) {
                                    return@launch
                                }
                                // The sheet closes before the follow-up action. Approval groups
                                // get a toast, and other groups open their detail screen only when
                                // the id is non-empty and the context is an Activity; otherwise
                                // the sheet just closes.
                                onDismiss()
                                if (selectedGroup.getNeedApproval()) {
                                    ToastUtils.showToast(context, LocalizedStrings.pendingApprovalHint)
                                } else if (selectedGroup.groupId.isNotEmpty()) {
                                    (context as? Activity)?.let {
                                        ActivityUtils.goToGroupDetailActivity(it, selectedGroup.groupId)
                                    }
                                }
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: DisplayableException) {
                                AppLogger.error("Failed to join Group by invite input", e, "JoinByCodeSheet")
                                // A known join error is shown inline. Any other code is offered to
                                // DialogHelper, and the generic server message is set only if
                                // DialogHelper did not handle the code.
                                val joinMessage = joinErrorMessage(e.code)
                                if (joinMessage != null) {
                                    errorText.value = joinMessage
                                } else if (!DialogHelper.showErrorIfKnown(context, e.code)) {
                                    errorText.value = LocalizedStrings.messageServerError
                                }
                            } catch (e: Throwable) {
                                AppLogger.error("Failed to join Group by invite input", e, "JoinByCodeSheet")
                                errorText.value = LocalizedStrings.messageServerError
                            } finally {
                                // Runs on success, error and cancellation, so the Join button is
                                // always enabled again and the joining state ends with the
                                // request.
                                joining.value = false
                            }
                        }
                    },
                    enabled = inviteInput.value != null && group.value != null && !previewing.value && !joining.value,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("joinByCode.joinButton")
                )
            }
        }
    }

    // Receives the joining flag on each recomposition, so it tracks exactly the lifetime of the
    // join request.
    prepareProcessDialogEffect(joining.value)
}

/**
 * Converts a status code through GroupUtils.errorToJoinStatus and returns null for codes that are
 * not one of the five join errors. Because the when is an expression, a new GroupJoinError case
 * will not compile until it gets a branch here.
 */
private fun joinErrorMessage(statusCode: Int): String? {
    return when (GroupUtils.errorToJoinStatus(statusCode)) {
        GroupJoinError.InviteCodeNotFound -> LocalizedStrings.invitationCodeInvalidLabel
        GroupJoinError.NotAcceptingMembers -> LocalizedStrings.labelGroupNotAcceptingMembers
        GroupJoinError.AlreadyMember -> LocalizedStrings.labelAlreadyGroupMember
        GroupJoinError.GroupFull -> LocalizedStrings.groupMembersReachLimit
        GroupJoinError.GroupDeleted -> LocalizedStrings.groupDeletedCannotJoin
        null -> null
    }
}

/**
 * An invite code takes precedence over a group id. Input with both fields empty yields null.
 */
private suspend fun previewGroupOf(input: GroupInviteInput): Group? {
    if (input.inviteCode.isNotEmpty()) {
        // Built from the web base URL, a literal plus sign and the code; for example, code ABC
        // gives the base URL followed by "+ABC".
        val href = "${DeepLinkHandler.getWebBaseUrl()}+${input.inviteCode}"
        // Missing link info ends the preview with null, which the caller reports as an
        // unrecognised invite.
        val res = ServiceLocator.groupBl.fetchLinkInfo(href) ?: return null
        // Only a link that is valid and of Group type produces a group; any other link type gives
        // null.
        return if (res.isValid && res.linkTypeEnum == LinkType.Group) {
            ServiceLocator.groupBl.getGroupFromLink(res)
        } else {
            null
        }
    }

    if (input.groupId.isNotEmpty()) {
        // Used only when there is no invite code, looking the group up directly by its id.
        return ServiceLocator.groupBl.fetchGroupById(input.groupId)
    }

    return null
}
