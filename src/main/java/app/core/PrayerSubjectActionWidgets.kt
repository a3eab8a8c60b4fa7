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
    val editor = state.value ?: return
    // Branch order matters: the audience picker wins over every action, and sharing is matched
    // before the catch-all text editor branch below.
    when {
        editor.showsAudience() -> {
            val pickAudience = remember(viewModel) { viewModel::pickAudience }
            val close = remember(viewModel) { viewModel::dismissEditor }
            progressAudiencePicker(onSelect = pickAudience, onDismiss = close)
        }
        editor.action() == PrayerAction.ShareToGroups -> {
            val groups = editor.groups()
            val saving = isSaving.value
            val onConfirm = remember(viewModel) { viewModel::share }
            val onDismiss = remember(viewModel) { viewModel::dismissEditor }
            shareToGroupsSheet(groups = groups, saving = saving, onConfirm = onConfirm, onDismiss = onDismiss)
        }
        // Every action except the two word actions lands here, including Edit, WriteProgress,
        // MarkGrace and MarkAnswered. The word actions fall through to the last branch with their
        // own limit.
        editor.action() != PrayerAction.SendWord && editor.action() != PrayerAction.EditWord -> {
            var title = actionLabels(editor.action()).first
            val (inputTag, sendTag) = when (editor.action()) {
                PrayerAction.Edit -> "prayerList.editInput" to "prayerList.editSave"
                PrayerAction.WriteProgress -> "prayerDetail.progressInput" to "prayerDetail.progressSave"
                PrayerAction.SendWord -> "prayerDetail.wordInput" to "prayerDetail.wordSend"
                else -> "prayerDetail.endInput" to "prayerDetail.endSave"
            }
            val maxLen = CharacterLimits.editorLimit
            var subjectTitle = PraySubjectText.linesOf(editor.text()).title
            val isGrace = editor.action() == PrayerAction.MarkGrace
            val isAnswered = editor.action() == PrayerAction.MarkAnswered
            val isEnding = isGrace || isAnswered
            if (isGrace) {
                // The grace and answered titles embed the subject's title line and replace the
                // menu label taken above.
                title = String.format(Strings.labelPrayerGraceFor, subjectTitle)
            } else if (isAnswered) {
                title = String.format(Strings.prayerAnsweredFor, subjectTitle)
            }
            // The subject title is only shown while writing progress.
            if (editor.action() != PrayerAction.WriteProgress) {
                // Cleared only after the title formatting above has used it. Moving this earlier
                // would put an empty name into the grace and answered titles.
                subjectTitle = ""
            }
            val draft = editor.draft()
            val saving = isSaving.value
            val button = when (editor.action()) {
                PrayerAction.MarkGrace -> Strings.markAsGraceLabel
                PrayerAction.MarkAnswered -> Strings.labelAnswered
                PrayerAction.SendWord -> Strings.sendAWordLabel
                else -> Strings.defaultButtonTitle
            }
            val placeholder = when (editor.action()) {
                PrayerAction.Edit -> Strings.placeholderPrayerSubject
                PrayerAction.WriteProgress -> Strings.placeholderProgress
                PrayerAction.MarkGrace -> Strings.prayerGraceWordsPlaceholder
                PrayerAction.SendWord -> Strings.placeholderWord
                else -> Strings.prayerAnsweredOptionalPlaceholder
            }
            val description = if (isGrace)
                Strings.labelPrayerGraceDescription else if (isAnswered)
                Strings.prayerAnsweredDescription else ""
            val disclaimer = if (isEnding)
                Strings.prayerMovesToAnswered else ""
            // Only the progress editor offers the shortcut to mark the subject as grace. Every
            // other action passes null.
            val onProgress = if (editor.action() == PrayerAction.WriteProgress)
                (remember(viewModel) { viewModel::markEditorAsGrace })
             else null
            val updateText = remember(viewModel) { viewModel::updateText }
            val onDismiss = remember(viewModel) { viewModel::dismissEditor }
            // Keyed on the limit as well as the view model, so a changed limit rebuilds the save
            // lambda. Otherwise the lambda would keep the old value.
            val saveContent = remember(viewModel, maxLen) { editorSaveLambda(viewModel, maxLen) }
            EditorSheet(
                title = title, text = draft, placeholder = placeholder, button = button,
                inputTestTag = inputTag, sendTestTag = sendTag, maxLen = maxLen,
                saving = saving, updateText = updateText, saveContent = saveContent,
                onDismiss = onDismiss, header = subjectTitle, description = description, disclaimer = disclaimer,
                !isAnswered, !isGrace,
                onProgressClick = onProgress, tall = editor.action() == PrayerAction.Edit
            )
        }
        else -> {
            // Word actions use their own character limit, which differs from the general editor
            // limit.
            val maxLen = CharacterLimits.wordLimit
            val isEdit = editor.action() == PrayerAction.EditWord
            val title = if (isEdit) Strings.buttonTitleEdit
                else Strings.sendAWordLabel
            val draft = editor.draft()
            val placeholder = Strings.placeholderWord
            val button = Strings.defaultButtonTitle
            val saving = isSaving.value
            val updateText = remember(viewModel) { viewModel::updateText }
            val saveContent = remember(viewModel, maxLen) { editorSaveLambda(viewModel, maxLen) }
            val onDismiss = remember(viewModel) { viewModel::dismissEditor }
            EditorSheet(
                title = title,
                text = draft,
                placeholder = placeholder,
                button = button,
                inputTestTag = "prayerDetail.wordInput",
                sendTestTag = "prayerDetail.wordSend",
                maxLen = maxLen,
                saving = saving,
                updateText = updateText,
                saveContent = saveContent,
                onDismiss = onDismiss
            )
        }
    }
}

private fun editorSaveLambda(
    viewModel: PrayerSubjectActionsViewModel,
    maxLen: Int
): () -> Unit =
    { applyEditorValue(viewModel, maxLen) }

private fun applyEditorValue(
    viewModel: PrayerSubjectActionsViewModel,
    maxLen: Int
) {
    viewModel.saveEditor(maxLen)
}

/** Opens the prayer room for the subject, bound to the given or the subject's source group. */
fun openPrayerEditor(context: Activity, subject: PraySubjectEntity, groupId: String) {
    // An empty group id falls back to the subject's source group. The group name is looked up only
    // when a group id results, and stays empty if the group is not found.
    val seedGroup = groupId.ifEmpty { subject.sourceGroupId }
    val launch = PrayerRoomLaunch(
        initialWay = PrayWay.Free.value,
        initialSubjectId = subject.subjectId,
        seedGroupId = seedGroup,
        parentGroupName = if (seedGroup.isNotEmpty())
            app.core.ServiceLocator.findGroup(seedGroup)?.groupName.orEmpty()
        else "",
    )
    app.core.ActivityNavigator2.openPrayerRoom(context, launch)
}

/** The status label for a subject, from its origin state, end type and item status. */
fun statusLabel(subject: PraySubjectEntity): String {
    // Checks run in precedence order: origin state first, then end type, then the paused item
    // status. A subject matching several rules gets the first label.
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
    PrayerAction.Pray -> Strings.prayLabel to "prayerList.menu.pray"
    PrayerAction.Pause -> Strings.pauseLabel to "prayerList.menu.pause"
    PrayerAction.Resume -> Strings.resumeLabel to "prayerList.menu.resume"
    PrayerAction.Delete -> Strings.deleteLabel to "prayerList.menu.delete"
    PrayerAction.RemoveFromList -> Strings.removeLabel to "prayerList.menu.remove"
    PrayerAction.Edit -> Strings.buttonTitleEdit to "prayerList.menu.edit"
    PrayerAction.WriteProgress -> Strings.writeProgressLabel to "prayerList.menu.progress"
    PrayerAction.MarkGrace -> Strings.markAsGraceLabel to "prayerList.menu.grace"
    PrayerAction.MarkAnswered -> Strings.labelAnswered to "prayerList.menu.answered"
    PrayerAction.ShareToGroups -> Strings.shareToGroupsLabel to "prayerList.menu.share"
    PrayerAction.SendWord -> Strings.sendAWordLabel to "prayerList.menu.word"
    // Editing a word shares the edit label and test tag with editing a subject.
    PrayerAction.EditWord -> Strings.buttonTitleEdit to "prayerList.menu.edit"
}

/** Menu entries for the actions available on [subject]. */
fun prayerMenuItems(
    context: Activity,
    viewModel: PrayerSubjectActionsViewModel,
    subject: PraySubjectEntity,
    groupId: String,
    onRemoved: () -> Unit
): List<PrayerMenuItem> {
    val actions: Iterable<PrayerAction> =
        PracticeResultMapper.availableActions(subject, viewModel.canShare.value)
    return actions.map { action ->
        var (label, testTag) = actionLabels(action)
        // Both removal actions use the remove label.
        if (action == PrayerAction.Delete || action == PrayerAction.RemoveFromList) {
            label = Strings.removeLabel
        }
        PrayerMenuItem(label, testTag, action == PrayerAction.Delete || action == PrayerAction.RemoveFromList) {
            runMenuAction(action, context, subject, groupId, viewModel, onRemoved)
        }
    }
}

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
        PrayerAction.Pause -> viewModel.setPaused(entity, true)
        PrayerAction.Resume -> viewModel.setPaused(entity, false)
        PrayerAction.Delete, PrayerAction.RemoveFromList -> {
            val message = if (action == PrayerAction.Delete) {
                Strings.deleteConfirmMessage
            } else {
                // When removing from the list, the confirmation text depends on the removal kind.
                // Removing one's own subject outright reuses the delete message, while the
                // dialog's confirm label stays "remove".
                when (PracticeResultMapper.removalKind(entity)) {
                    RemovalKind.DropOthers -> Strings.removeConfirmMessage
                    RemovalKind.DropMineOnWall -> Strings.removeConfirmMessage
                    RemovalKind.DeleteMine -> Strings.deleteConfirmMessage
                }
            }
            ConfirmDialogs.show(
                context = activity,
                message = message,
                confirmText = if (action == PrayerAction.Delete) Strings.deleteLabel else Strings.removeLabel,
                testTags = if (action == PrayerAction.Delete)
                    ConfirmDialogs.TestTags(
                        "prayerDetail.deleteAlert", "prayerDetail.deleteAlert.cancel",
                        "prayerDetail.deleteAlert.confirm"
                    )
                else
                    ConfirmDialogs.TestTags(
                        "prayerDetail.removeAlert", "prayerDetail.removeAlert.cancel",
                        "prayerDetail.removeAlert.confirm"
                    ),
                onConfirm = {
                    if (action == PrayerAction.Delete) {
                        viewModel.deleteSubject(entity, onRemoved)
                    } else {
                        viewModel.removeSubject(entity, onRemoved)
                    }
                }
            )
        }
        else -> viewModel.openEditor(entity, action, groupId)
    }
}
