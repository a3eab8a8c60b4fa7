package com.beltelix.app.wedevotebible.groups.delete

import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import app.core.AppEventBus
import app.core.CoroutineUtils
import app.core.DialogHelper
import app.core.GroupDeletedEvent
import app.core.LocalizedStrings
import app.core.GroupViewModel
import app.core.ServiceLocator
import app.core.groupBl
import androidx.lifecycle.lifecycleScope
import app.core.Strings
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout

// Confirmation screen for deleting a group: shows the warning text and, after a
// confirmation alert, deletes the group whose id came with the launching intent.
class DeleteGroupActivity : RootActivity() {

    lateinit var titleLayout: CommTopTitleLayout
    lateinit var deleteDetailTextView: TextView
    lateinit var confirmDeleteButton: Button

    // Holds the id of the group to delete and performs the delete.
    private val vm: GroupViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When launchLoading() reports true the rest of setup is skipped, so no layout is set and
        // the lateinit views stay unassigned; nothing below may touch them on that path.
        if (launchLoading()) return


        setContentView(R.layout.activity_delete_confirmation)

        // Views must be bound before setupContent(), which writes to all three lateinit fields;
        // reversing the order throws UninitializedPropertyAccessException.
        findViews()
        setupContent()
    }

    // MARK: - Setup

    /**
     * Binds the title bar, body text and the delete button to the resolved
     * [Strings]. The body text carries HTML and is converted via [Html.fromHtml].
     */
    private fun setupContent() {
        // Hand the intent-carried group id to the VM so the confirm action deletes that group.
        intent.getStringExtra("groupId")?.let { vm.setSelectedGroupId(it) }

        // The same label serves as both the title and the button text, so renaming it changes both
        // places.
        val strings = Strings
        titleLayout.setTitle(LocalizedStrings.labelDeleteGroup())
        deleteDetailTextView.text = Html.fromHtml(strings.groupDelAlert)
        // Keeps the font's line height and multiplies it by 1.6, e.g. a 20px line becomes 32px.
        deleteDetailTextView.setLineSpacing(0f, 1.6f)
        confirmDeleteButton.text = LocalizedStrings.labelDeleteGroup()
        // Tapping the button raises a confirmation alert rather than deleting immediately;
        // the alert's confirm action performs the delete.
        confirmDeleteButton.setOnClickListener { _ ->
            DialogHelper.showAlertDialog(
                this@DeleteGroupActivity,
                strings.labelDeleteGroupConfirmTitle,
                strings.labelDeleteGroupConfirmMessage,
                strings.deleteButtonTitle,
                testTags = DialogHelper.NormalDialogTestTags(
                    root = "deleteGroup.confirmAlert",
                    start = "deleteGroup.confirmAlert.cancel",
                    end = "deleteGroup.confirmAlert.confirm"
                )
            ) { deleteGroup() }
        }
    }

    // MARK: - Actions

    /**
     * Deletes the selected group, then syncs. On success a deletion event is posted
     * and the screen is finished; on failure the error message names the group id.
     */
    fun deleteGroup() {
        // The error message is built when the task is created, from the id held at that moment;
        // with no id extra it reads as "null".
        CoroutineUtils.coroutineTask(
            context = this,
            coroutineScope = lifecycleScope,
            successMessage = LocalizedStrings.deleted,
            errorLog = "Failed to delete Group with id " + vm.selectedGroupId,
            tag = "DeleteGroupActivity",
            backgroundTask = {
                vm.deleteGroup(vm.selectedGroupId)
                ServiceLocator.groupBl.syncGroupData(vm.selectedGroupId, true, emptyList())
            },
            onSuccess = {
                // Lets the open group screens refresh after the delete.
                AppEventBus.getDefault().post(GroupDeletedEvent())
                finish()
            }
        )
    }

    // MARK: - Private
    fun findViews() {
        titleLayout = findViewById(R.id.delete_confirmation_title_layout)
        deleteDetailTextView = findViewById(R.id.delete_confirmation_detail_TextView)
        // These ids must exist in activity_delete_confirmation, or findViewById returns null and
        // the non-null fields fail on first use.
        confirmDeleteButton = findViewById(R.id.confirm_delete_Button)
    }

    companion object
}
