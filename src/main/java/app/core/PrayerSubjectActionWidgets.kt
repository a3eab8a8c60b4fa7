/*
 * Links prayer subjects to their actions. prayerMenuItems turns the actions available for a
 * subject into menu entries. runMenuAction carries out a chosen entry by opening the prayer room,
 * calling pause, confirming a removal, or asking the view model to open an editor.
 * PrayerSubjectEditor then reads that editor state and shows the audience picker, the share sheet
 * or an editor sheet. The sheet's title, tags, placeholder, button and length limit depend on the
 * action, and its text changes and saves go back to the view model. statusLabel and actionLabels
 * map a subject or action to display strings and test tags.
 */
package app.core

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectText
import com.beltelix.app.wedevotebible.model.PrayWay

/** Shows the sheet for the view model's open editor, if any. */
@Composable
fun PrayerSubjectEditor(viewModel: PrayerSubjectActionsViewModel) {
    val state = viewModel.editorState
    val isSaving = viewModel.saving
    // When no editor is open, the composable returns before building any sheet.
    val editor = state.value ?: return
    // Branches are tried in order. The audience picker takes priority over any action, and
    // ShareToGroups gets its own sheet. Every action other than SendWord and EditWord uses the
    // general editor, and those two fall through to the word sheet.
    when {
        editor.pickingAudience -> {
            // Method references are remembered per viewModel, so the sheets receive the same
            // callback instances across recompositions until the view model changes.
            val pickAudience = remember(viewModel) { viewModel::setAudience }
            val close = remember(viewModel) { viewModel::reset }
            ProgressAudiencePicker(onPick = pickAudience, onDismiss = close)
        }
        editor.action == PrayerAction.ShareToGroups -> {
            val groups = editor.groups
            val saving = isSaving.value
            val onConfirm = remember(viewModel) { viewModel::share }
            val onDismiss = remember(viewModel) { viewModel::reset }
            ShareToGroupsSheet(groups = groups, isLoading = saving, onShare = onConfirm, onDismiss = onDismiss)
        }
        editor.action != PrayerAction.SendWord && editor.action != PrayerAction.EditWord -> {
            // The title starts as the action's menu label and is replaced for MarkGrace and
            // MarkAnswered by a formatted string that embeds the subject's title.
            var title = actionLabels(editor.action).first
            val (inputTag, sendTag) = when (editor.action) {
                PrayerAction.Edit -> "prayerList.editInput" to "prayerList.editSave"
                PrayerAction.WriteProgress -> "prayerDetail.progressInput" to "prayerDetail.progressSave"
                PrayerAction.SendWord -> "prayerDetail.wordInput" to "prayerDetail.wordSend"
                else -> "prayerDetail.endInput" to "prayerDetail.endSave"
            }
            val maxLen = CharacterLimits.editorLimit
            // This is the title line parsed from the subject's text, used both in the ending
            // titles and as the sheet's title suffix.
            var subjectTitle = PraySubjectText.linesOf(editor.subject).title
            val isGrace = editor.action == PrayerAction.MarkGrace
            val isAnswered = editor.action == PrayerAction.MarkAnswered
            val isEnding = isGrace || isAnswered
            // The formatting has to run before subjectTitle is blanked below, because both ending
            // titles embed it.
            if (isGrace) {
                title = String.format(Strings.labelPrayerGraceFor, subjectTitle)
            } else if (isAnswered) {
                title = String.format(LocalizedStrings.prayerAnsweredFor, subjectTitle)
            }
            // The subject title is only shown while writing progress.
            if (editor.action != PrayerAction.WriteProgress) {
                subjectTitle = ""
            }
            val draft = editor.text
            val saving = isSaving.value
            val button = when (editor.action) {
                PrayerAction.MarkGrace -> LocalizedStrings.markAsGraceLabel
                PrayerAction.MarkAnswered -> Strings.labelAnswered
                PrayerAction.SendWord -> Strings.sendAWordLabel
                else -> Strings.defaultButtonTitle
            }
            val placeholder = when (editor.action) {
                PrayerAction.Edit -> LocalizedStrings.placeholderPrayerSubject
                PrayerAction.WriteProgress -> Strings.placeholderProgress
                PrayerAction.MarkGrace -> LocalizedStrings.prayerGraceWordsPlaceholder
                PrayerAction.SendWord -> LocalizedStrings.placeholderWord
                else -> LocalizedStrings.prayerAnsweredOptionalPlaceholder
            }
            val description = if (isGrace)
                Strings.labelPrayerGraceDescription else if (isAnswered)
                LocalizedStrings.prayerAnsweredDescription else ""
            val disclaimer = if (isEnding)
                LocalizedStrings.prayerMovesToAnswered else ""
            // Only WriteProgress gets a progress-click callback, wired to viewModel.markGrace.
            // Every other action passes null.
            val onProgress = if (editor.action == PrayerAction.WriteProgress)
                (remember(viewModel) { viewModel::markGrace })
             else null
            val updateText = remember(viewModel) { viewModel::updateText }
            val onDismiss = remember(viewModel) { viewModel::reset }
            // Save is keyed on both viewModel and maxLen, so a changed limit builds a new lambda
            // that passes the new value to saveEditor.
            val saveContent = remember(viewModel, maxLen) { editorSaveLambda(viewModel, maxLen) }
            // The two positional flags are false for MarkAnswered and MarkGrace respectively. The
            // input is read-only while saving is true, and bold text is used only for Edit.
            PrayerItemEditorSheet(
                title = title, text = draft, placeholder = placeholder, buttonText = button,
                inputTag = inputTag, saveTag = sendTag, maxLength = maxLen,
                isReadOnly = saving, onTextChange = updateText, onSave = saveContent,
                onDismiss = onDismiss, titleSuffix = subjectTitle, subtitle = description, hint = disclaimer,
                !isAnswered, !isGrace,
                onProgressClick = onProgress, isBoldText = editor.action == PrayerAction.Edit
            )
        }
        else -> {
            // SendWord and EditWord share this sheet, with the word limit and fixed word tags.
            // Only the title differs: the edit label for EditWord and the send label otherwise.
            val maxLen = CharacterLimits.wordLimit
            val isEdit = editor.action == PrayerAction.EditWord
            val title = if (isEdit) LocalizedStrings.buttonTitleEdit
                else Strings.sendAWordLabel
            val draft = editor.text
            val placeholder = LocalizedStrings.placeholderWord
            val button = Strings.defaultButtonTitle
            val saving = isSaving.value
            val updateText = remember(viewModel) { viewModel::updateText }
            val saveContent = remember(viewModel, maxLen) { editorSaveLambda(viewModel, maxLen) }
            val onDismiss = remember(viewModel) { viewModel::reset }
            PrayerItemEditorSheet(
                title = title,
                text = draft,
                placeholder = placeholder,
                buttonText = button,
                inputTag = "prayerDetail.wordInput",
                saveTag = "prayerDetail.wordSend",
                maxLength = maxLen,
                isReadOnly = saving,
                onTextChange = updateText,
                onSave = saveContent,
                onDismiss = onDismiss
            )
        }
    }
}

/**
 * Builds the save callback. It captures maxLen, so the limit in force when the lambda was
 * remembered is the one handed to saveEditor.
 */
private fun editorSaveLambda(
    viewModel: PrayerSubjectActionsViewModel,
    maxLen: Int
): () -> Unit =
    { applyEditorValue(viewModel, maxLen) }

/**
 * Forwards the save to the view model together with the character limit of the sheet that
 * triggered it.
 */
private fun applyEditorValue(
    viewModel: PrayerSubjectActionsViewModel,
    maxLen: Int
) {
    viewModel.saveEditor(maxLen)
}

/** Opens the prayer room for the subject, bound to the given or the subject's source group. */
fun openPrayerEditor(context: Activity, subject: PraySubjectEntity, groupId: String) {
    // An empty groupId falls back to the subject's source group. If that is empty too, no group
    // lookup runs and the name stays empty. A group that getGroup returns as null also gives an
    // empty name.
    val seedGroup = groupId.ifEmpty { subject.sourceGroupId }
    val launch = PrayerRoomLaunch(
        way = PrayWay.Free.value,
        subjectId = subject.subjectId,
        groupId = seedGroup,
        groupName = if (seedGroup.isNotEmpty())
            app.core.ServiceLocator.groupBl.getGroup(seedGroup)?.groupName.orEmpty()
        else "",
    )
    openPrayerRoom(context, launch)
}

/** The status label for a subject, from its origin state, end type and item status. */
fun statusLabel(subject: PraySubjectEntity): String {
    // Checks run in a fixed priority: originState values first, then endType 1 and 2, then
    // itemStatus 2, and a subject matching none of these is active. Example: originState
    // "answered" with itemStatus 2 shows the answered label, not the paused one.
    if (subject.originState == "withdrawn") {
        return Strings.withdrawnStatusLabel
    }
    if (subject.originState == "answered") {
        return Strings.answeredStatusLabel
    }
    if (subject.originState == "dropped") {
        return Strings.droppedStatusLabel
    }
    if (subject.originState == "deleted") {
        return Strings.deletedStatusLabel
    }
    if (subject.endType == 1) {
        return Strings.endedStatusLabel
    }
    if (subject.endType == 2) {
        return Strings.labelAnswered
    }
    if (subject.itemStatus == 2) {
        return Strings.pausedStatusLabel
    }
    return Strings.activeStatusLabel
}

/** The label and the test tag of an action's menu entry. */
fun actionLabels(action: PrayerAction): Pair<String, String> = when (action) {
    PrayerAction.Pray -> LocalizedStrings.prayLabel to "prayerList.menu.pray"
    PrayerAction.Pause -> Strings.pauseLabel to "prayerList.menu.pause"
    PrayerAction.Resume -> Strings.resumeLabel to "prayerList.menu.resume"
    PrayerAction.Delete -> Strings.deleteLabel to "prayerList.menu.delete"
    PrayerAction.RemoveFromList -> Strings.removeLabel to "prayerList.menu.remove"
    PrayerAction.Edit -> LocalizedStrings.buttonTitleEdit to "prayerList.menu.edit"
    PrayerAction.WriteProgress -> Strings.writeProgressLabel to "prayerList.menu.progress"
    PrayerAction.MarkGrace -> LocalizedStrings.markAsGraceLabel to "prayerList.menu.grace"
    PrayerAction.MarkAnswered -> Strings.labelAnswered to "prayerList.menu.answered"
    PrayerAction.ShareToGroups -> Strings.shareToGroupsLabel to "prayerList.menu.share"
    PrayerAction.SendWord -> Strings.sendAWordLabel to "prayerList.menu.word"
    PrayerAction.EditWord -> LocalizedStrings.buttonTitleEdit to "prayerList.menu.edit"
}

/** Menu entries for the actions available on [subject]. */
fun prayerMenuItems(
    context: Activity,
    viewModel: PrayerSubjectActionsViewModel,
    subject: PraySubjectEntity,
    groupId: String,
    onRemoved: () -> Unit
): List<ActionMenuItem> {
    // canShare.value is read once, when the list is built, so a later change in share permission
    // only shows after the items are built again.
    val actions: Iterable<PrayerAction> =
        subjectActions(subject, viewModel.canShare.value)
    return actions.map { action ->
        var (label, testTag) = actionLabels(action)
        // Both removal actions use the remove label.
        if (action == PrayerAction.Delete || action == PrayerAction.RemoveFromList) {
            label = Strings.removeLabel
        }
        // The third argument is true only for the two removal actions. The click lambda captures
        // the action and hands it to runMenuAction.
        ActionMenuItem(label, testTag, action == PrayerAction.Delete || action == PrayerAction.RemoveFromList) {
            runMenuAction(action, context, subject, groupId, viewModel, onRemoved)
        }
    }
}

/**
 * Pray opens the prayer room directly, and Pause and Resume call pause with true or false. The
 * removal actions go through a confirm dialog. Every other action goes to openEditor, whose state
 * PrayerSubjectEditor then renders.
 */
private fun runMenuAction(
    action: PrayerAction,
    activity: Activity,
    entity: PraySubjectEntity,
    groupId: String,
    viewModel: PrayerSubjectActionsViewModel,
    onRemoved: () -> Unit
) {
    when (action) {
        PrayerAction.Pray -> openPrayerEditor(activity, entity, groupId)
        PrayerAction.Pause -> viewModel.pause(entity, true)
        PrayerAction.Resume -> viewModel.pause(entity, false)
        PrayerAction.Delete, PrayerAction.RemoveFromList -> {
            val message = if (action == PrayerAction.Delete) {
                Strings.deleteConfirmMessage
            } else {
                // For RemoveFromList the message depends on the subject's delete mode: Archive
                // shows the remove message and DeleteMine the delete message, while the confirm
                // button still reads remove.
                when (entity.deleteMode()) {
                    DeleteMode.Archive -> Strings.removeConfirmMessage
                    DeleteMode.DeleteMine -> Strings.deleteConfirmMessage
                }
            }
            // The tags are ordered dialog, cancel, confirm. Nothing is deleted or removed until
            // the user confirms, and onRemoved is passed through to the view model call.
            PrayerDialogs.confirm(
                context = activity,
                message = message,
                confirmText = if (action == PrayerAction.Delete) Strings.deleteLabel else Strings.removeLabel,
                tags = if (action == PrayerAction.Delete)
                    listOf(
                        "prayerDetail.deleteAlert", "prayerDetail.deleteAlert.cancel",
                        "prayerDetail.deleteAlert.confirm"
                    )
                else
                    listOf(
                        "prayerDetail.removeAlert", "prayerDetail.removeAlert.cancel",
                        "prayerDetail.removeAlert.confirm"
                    ),
                onConfirm = {
                    if (action == PrayerAction.Delete) {
                        viewModel.delete(entity, onRemoved)
                    } else {
                        viewModel.remove(entity, onRemoved)
                    }
                }
            )
        }
        else -> viewModel.openEditor(entity, action, groupId)
    }
}
