/*
 * Shows the archived Bible trackers in a classic layout that hosts a Compose list, and lets the
 * user open a tracker or remove it. onCreate inflates the layout and binds the title bar, the edit
 * toggle and the ComposeView. It then asks the view model to load the archived trackers and wires
 * the observers. Two LiveData values from the view model drive the screen. The archived list
 * decides whether the edit toggle shows and which rows are drawn. The edit-mode flag makes row
 * taps either open details or offer removal, and sets whether the back button and title are
 * hidden. A removal passes through a confirmation dialog and the view model, then either closes
 * the screen or leaves edit mode and reloads the list.
 */
package com.beltelix.app.wedevotebible.bible.tracker.archive

import app.core.AlertStyle
import app.core.AppLogger
import app.core.ArchiveViewModel
import app.core.ComposeText
import app.core.LocalizedStrings as StringResources
import app.core.ToastUtils

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp

import com.ralterix.bible.R
import com.ralterix.lib.dialog.CommAlertDialog
import com.ralterix.lib.dialog.OnDialogViewClickListener
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.bible.tracker.detail.BibleTrackerDetailActivity
import com.beltelix.app.wedevotebible.entity.BibleTrackerBrief
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class BibleTrackerArchiveActivity : RootActivity() {

    companion object

    private lateinit var titleLayout: CommTopTitleLayout
    private lateinit var editTextView: TextView
    private lateinit var contentView: ComposeView
    /**
     * Created lazily on first access and kept across configuration changes, so the list and the
     * edit flag survive a rotation.
     */
    private val viewModel: ArchiveViewModel by viewModels()

    @Composable
    fun BibleTrackerArchiveContent(
        modifier: Modifier = Modifier,
    ){
        // Starts as an empty list, so nothing is drawn until the LiveData emits.
        val trackers by getArchiveViewModel().archivedTrackers().observeAsState(emptyList())
        // Holds the edit-mode flag and starts as false, so rows first appear in normal mode.
        val needReloading by getArchiveViewModel().editMode().observeAsState(false)

        // With an empty list this composable emits nothing at all.
        if (trackers.isNotEmpty()) {
            LazyColumn(
                contentPadding = PaddingValues(vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Keys must be unique, so two trackers with the same dataId would make the list
                // throw. Stable keys keep row identity when a tracker is removed.
                items(
                    count = trackers.size,
                    key = { index -> trackers[index].tracker.dataId },
                    itemContent = {
                        if (needReloading) {
                            // In edit mode a tap asks to remove the tracker at this index instead
                            // of opening it.
                            ComposeText.ArchivedTrackerEditItem(
                                listener = {
                                    showRemoveDialog(
                                        trackers[it]
                                    )
                                },
                                entity = trackers[it],
                            )
                        } else {
                            ComposeText.ArchivedTrackerItem(
                                listener = {
                                    openDetail(trackers[it].tracker.dataId)
                                },
                                entity = trackers[it],
                            )
                        }
                    }
                )
            }
        }
    }

    private fun showRemoveDialog(
        tracker: BibleTrackerBrief,
    ) {
        // Cancelable, so the user can dismiss it without removing anything.
        CommAlertDialog.newBuilder(this)
            .setTitle(String.format(StringResources.removeTrackerTitleFormat(), tracker.tracker.trackerName))
            .setCancelable(true)
            .setMessage(StringResources.removeTrackerMessage())
            .setEndText(StringResources.confirmText())
            .setEndTextColor(AlertStyle.danger)
            .setStartText(StringResources.cancelText())
            .setOnViewClickListener(object : OnDialogViewClickListener {
                override fun onDialogViewClick(dialog: Dialog, v: View, tag: Int) {
                    // Only a click reported with tag 2 removes the tracker. Other tags do nothing
                    // here.
                    if (tag == 2) {
                        removeTracker(tracker.tracker.dataId)
                    }
                }
            })
            .show()

    }

    private fun bindViews() {
        titleLayout = findViewById(R.id.bible_tracker_archive_title_layout)
        editTextView = findViewById(R.id.bible_tracker_archive_edit_TextView)
        contentView = findViewById(R.id.bible_tracker_archive_composeView)
    }

    private fun getArchiveViewModel() = viewModel
    /**
     * Passes the id and isArchive = true so the detail screen knows the tracker came from the
     * archive.
     */
    private fun openDetail(trackerDataId: Long) {
        val intent = Intent(this, BibleTrackerDetailActivity::class.java)
        intent.putExtra("trackerDataId", trackerDataId)
        intent.putExtra("isArchive", true)
        startActivity(intent)
    }

    private fun initUI() {
        // Hides the edit toggle whenever there is nothing to edit.
        getArchiveViewModel().archivedTrackers().observe(this){
            editTextView.visibility = if (it.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        getArchiveViewModel().editMode().observe(this){ needReloading ->
            titleLayout.setHideBack(needReloading)
            titleLayout.setHideTitle(needReloading)
            editTextView.text = if (needReloading) {
                StringResources.doneText
            } else {
                StringResources.editText()
            }
            // The listener is replaced on every emission, so each tap toggles from the mode
            // current at that time.
            editTextView.setOnClickListener {
                if (needReloading) {
                    getArchiveViewModel().exitEditMode()
                } else {
                    getArchiveViewModel().enterEditMode()
                }
            }
        }

        // Set once. Later changes reach the list through observeAsState, not through a new
        // setContent call.
        contentView.setContent{
            BibleTrackerArchiveContent(
                modifier = Modifier
                    .fillMaxWidth()
            )
        }
    }

    private fun removeTracker(trackerDataId: Long) {
        try {
            getArchiveViewModel().removeTracker(trackerDataId)
            ToastUtils.showToast(StringResources.trackerRemovedText(), false)
            // The removed tracker was the only archived one left
            if (getArchiveViewModel().archivedTrackers().value?.size == 1){
                finish()
                return
            }
            getArchiveViewModel().exitEditMode()
            loadArchivedTrackers()
        } catch (e: Exception) {
            ToastUtils.showToast(StringResources.removeFailedText(), false)
            AppLogger.debug("Failed to remove Bible Tracker", e, "BibleTrackerArchiveActivity")
        }
    }

    private fun loadArchivedTrackers() {
        try {
            getArchiveViewModel().loadArchivedTrackers()
        } catch (e: Exception) {
            AppLogger.debug("Failed to retrieve Archived Bible Tracker List", e, "BibleTrackerArchiveActivity")
        }
    }

    private fun init() {
        // Loading starts before the observers attach. LiveData still hands its latest value to
        // each observer once it becomes active.
        loadArchivedTrackers()
        initUI()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bible_tracker_archive)
        // Must come after setContentView, since the views are looked up in that layout.
        bindViews()
        init()
    }
}
