/*
 * Shows the user's Bible reading trackers, or an introduction screen when signed out, and lets the
 * user open, add, archive and reorder them. The activity inflates an XML layout whose title bar
 * and edit toggle it drives from view-model LiveData, while a ComposeView renders the list from
 * the same view model. Tracker order, archive and sync changes go to the view model, and list
 * refreshes come back through its observed state. onResume and the edit toggle trigger a sync, and
 * a result from the edit screen triggers a refresh of the active list.
 */
package com.beltelix.app.wedevotebible.bible.tracker.start

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.ralterix.lib.dialog.CommAlertDialog
import com.ralterix.lib.dialog.OnDialogViewClickListener
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.bible.tracker.add.BibleTrackerAddActivity
import com.beltelix.app.wedevotebible.bible.tracker.archive.BibleTrackerArchiveActivity
import com.beltelix.app.wedevotebible.bible.tracker.detail.BibleTrackerDetailActivity
import com.beltelix.app.wedevotebible.bible.tracker.edit.BibleTrackerEditActivity
import com.beltelix.app.wedevotebible.entity.BibleTrackerBrief
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import app.core.AppLogger
import app.core.BibleTrackerStartViewModel
import app.core.EditableTrackerListItem
import app.core.LocalizedStrings
import app.core.TrackerListItem
import app.core.checkAndRun
import app.core.themeColor
import app.core.themePainter
import dagger.hilt.android.AndroidEntryPoint
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.rememberReorderableLazyListState
import org.burnoutcrew.reorderable.reorderable

/**
 * Hilt entry point, so the view model below can be provided by Hilt; the XML views must be bound
 * before any observer that touches them is registered.
 */
@AndroidEntryPoint
class BibleTrackerStartActivity : RootActivity() {

    /**
     * Scoped to this activity, so the LiveData and flows read by the composables and the XML
     * observers come from one shared instance.
     */
    private val viewModel: BibleTrackerStartViewModel by viewModels()

    /**
     * These three views are assigned in bindViews and used by initUI's observers, so bindViews has
     * to run first or the lateinit access throws.
     */
    private lateinit var titleLayout: CommTopTitleLayout
    private lateinit var editTextView: TextView
    private lateinit var contentView: ComposeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bible_tracker_start)

        // Order matters: bindViews fills the lateinit views that initUI's observers and setContent
        // use.
        bindViews()
        initUI()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the foreground, including after the add, detail, archive and
        // edit screens close, so the list reflects their changes.
        syncData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Compares the result code, not the request code, with 203, the same number openEdit
        // passes to startActivityForResult; any other result leaves the list untouched.
        if (resultCode == 203) {
            viewModel.refreshActive()
        }
    }

    // region Layout

    fun bindViews() {
        // Looks up the title bar, the edit toggle text and the Compose host from
        // activity_bible_tracker_start; each ID must exist in that layout.
        titleLayout = findViewById(R.id.bible_tracker_start_title_layout)
        editTextView = findViewById(R.id.bible_tracker_start_edit_TextView)
        contentView = findViewById(R.id.bible_tracker_start_composeView)
    }

    // endregion

    // region ViewModel

    private fun initUI() {
        viewModel.getActiveTrackers().observe(this) {
            // show edit Text view if tracker list is not empty
            editTextView.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
        }

        // Each emission replaces the toggle's click listener, so the listener always acts on the
        // latest editing value it captured.
        viewModel.getEditingState().observe(this) { isEditing ->
            titleLayout.setHideBack(isEditing)
            titleLayout.setHideTitle(isEditing)
            editTextView.text = if (isEditing) LocalizedStrings.doneText else LocalizedStrings.editText()

            editTextView.setOnClickListener {
                // Leaving edit mode is handled by refreshing the active list and syncing; no
                // separate call to end editing is made here.
                if (isEditing) {
                    viewModel.refreshActive()
                    syncData()
                } else {
                    viewModel.startEditing()
                }
            }
        }

        // The whole tracker list UI is Compose; the XML part only supplies the title bar and the
        // edit toggle.
        contentView.setContent {
            BibleTrackerStartContent(modifier = Modifier.fillMaxSize())
        }
    }

    private fun syncData() {
        try {
            // Any exception thrown by sync is only logged at debug level, so a failed sync leaves
            // the screen as it was with no message to the user.
            viewModel.sync()
        } catch (e: Exception) {
            AppLogger.debug("Failed to sync data", e, TAG)
        }
    }

    // endregion

    // region Util

    private fun openAddTracker() {
        val intent = Intent(this@BibleTrackerStartActivity, BibleTrackerAddActivity::class.java)
        startActivity(intent)
        // Add and edit screens slide in from the bottom; archive and detail use the default
        // transition.
        overridePendingTransition(R.anim.translate_from_bottom, R.anim.normal)
    }

    private fun openArchive() {
        val intent = Intent(this@BibleTrackerStartActivity, BibleTrackerArchiveActivity::class.java)
        startActivity(intent)
    }

    private fun openDetail(dataId: Long) {
        val intent =
            Intent(this@BibleTrackerStartActivity, BibleTrackerDetailActivity::class.java).apply {
                // The detail screen receives the tracker ID with isArchive false, since it is
                // opened only from the active list.
                putExtra("trackerDataId", dataId)
                putExtra("isArchive", false)

            }

        startActivity(intent)
    }

    private fun openEdit(tracker: BibleTrackerBrief) {
        val intent =
            Intent(this@BibleTrackerStartActivity, BibleTrackerEditActivity::class.java).apply {
                putExtra("trackerDataId", tracker.tracker.dataId)
                putExtra("trackerName", tracker.tracker.trackerName)
            }

        // Request code 203 matches the check in onActivityResult, which refreshes the active list
        // when the edit screen returns that code.
        startActivityForResult(intent, 203)
        overridePendingTransition(R.anim.translate_from_bottom, R.anim.normal)
    }

    private fun archiveTracker(dataId: Long) {
        try {
            // If archive throws, the success toast, refresh and sync are skipped and only the
            // failure toast and log run; the refresh and sync run only after a successful archive.
            viewModel.archive(dataId)
            showToast(LocalizedStrings.archiveSuccessText(), false)
            viewModel.refreshActive()
            viewModel.sync()

        } catch (e: Exception) {
            showToast(LocalizedStrings.operationFailedText(), false)
            AppLogger.debug("Failed to archive Bible Tracker", e, TAG)
        }
    }

    private fun moveTracker(dataId: Long, behindTrackerDataId: Long) {
        try {
            // Only the server-side or stored order is changed here; ActiveTrackerListEditingView
            // reorders its local copy whether or not this call fails.
            viewModel.move(dataId, behindTrackerDataId)
        } catch (e: Exception) {
            showToast(LocalizedStrings.operationFailedText(), false)
            AppLogger.debug("Failed to move Bible Tracker", e, TAG)
        }
    }

    private fun showArchiveDialog(
        tracker: BibleTrackerBrief
    ) {
        CommAlertDialog.newBuilder(this@BibleTrackerStartActivity).run {
            // The tracker name is formatted into the localized title, so that string must contain
            // one format placeholder.
            setTitle(String.format(LocalizedStrings.areYouArchivedText(), tracker.tracker.trackerName))
                .setMessage(LocalizedStrings.youWillNotAbleToViewText())
                .setStartText(LocalizedStrings.cancelText())
                .setGravity(Gravity.CENTER_VERTICAL)
                .setEndText(LocalizedStrings.archiveText())
                .setOnViewClickListener(object : OnDialogViewClickListener {

                    override fun onDialogViewClick(dialog: Dialog, v: View, type: Int) {
                        // Only click type 2 archives the tracker; every other type falls through
                        // and does nothing here.
                        when (type) {
                            2 -> {
                                archiveTracker(tracker.tracker.dataId)
                            }
                        }
                    }
                }).show()
        }
    }
    // endregion

    // region Composable

    @Composable
    fun BibleTrackerStartContent(modifier: Modifier = Modifier) {
        // Collected from a state flow, so switching between the signed-in and signed-out views
        // happens without restarting the activity.
        val signedIn by viewModel.isSignedIn().collectAsState()

        if (signedIn) {
            BibleTrackerStartSignedIn(modifier = modifier)
        } else {
            BibleTrackerStartNotSignedIn(modifier = modifier)
        }
    }

    @Composable
    fun BibleTrackerStartNotSignedIn(modifier: Modifier = Modifier) {
        Column(
            modifier = modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This scroll area takes the remaining height through weight(1f), so the add button
            // below stays pinned at the bottom while the intro text scrolls.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(1f)
            ) {
                Image(
                    painter = themePainter(R.attr.theme_bible_tracker_demo_es),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(modifier = Modifier.height(height = 30.dp))

                Text(
                    text = LocalizedStrings.letsCreateYourFirstTrackerText(),
                    modifier = Modifier.padding(horizontal = 32.dp),
                    color = themeColor(R.attr.theme_content_text_color_dark),
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start,
                    lineHeight = 32.sp
                )

                Spacer(modifier = Modifier.height(height = 16.dp))

                Text(
                    text = LocalizedStrings.bibleTrackerIntroductionText(),
                    modifier = Modifier.padding(horizontal = 32.dp),
                    color = themeColor(R.attr.theme_content_text_color_gray),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Start,
                    lineHeight = 22.sp
                )
            }

            Spacer(modifier = Modifier.height(height = 16.dp))

            ButtonAddTracker()

            Spacer(modifier = Modifier.height(height = 18.dp))

        }
    }

    @Composable
    fun BibleTrackerStartSignedIn(modifier: Modifier = Modifier) {
        // An empty initial list renders the empty view until the LiveData first emits.
        val activeTrackers by viewModel.getActiveTrackers()
            .observeAsState(initial = ArrayList<BibleTrackerBrief>())
        val archivedTrackers by viewModel.getArchivedTrackers().collectAsState()
        val editing by viewModel.getEditingState().observeAsState(initial = false)

        // Branch order sets priority: an empty active list always shows the empty view, even while
        // editing is true, and the editing view appears only when there is at least one tracker.
        when {
            activeTrackers.isEmpty() -> {
                ActiveTrackerListEmptyView(
                    showArchived = archivedTrackers.isNotEmpty(),
                    modifier = modifier
                )
            }

            editing -> {
                ActiveTrackerListEditingView(
                    list = activeTrackers,
                    modifier = modifier
                )
            }

            else -> {
                ActiveTrackerListView(
                    list = activeTrackers,
                    showArchived = archivedTrackers.isNotEmpty(),
                    modifier = modifier
                )
            }
        }
    }

    @Composable
    fun ActiveTrackerListView(
        list: List<BibleTrackerBrief>,
        showArchived: Boolean,
        modifier: Modifier = Modifier
    ) {
        Column(
            modifier = modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            LazyColumn(
                modifier = modifier.weight(1f),
                contentPadding = PaddingValues(top = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Items are keyed by dataId, so each tracker's dataId must be unique in the list
                // or the LazyColumn throws on duplicate keys.
                items(
                    count = list.size,
                    key = { list[it].tracker.dataId }
                ) { index ->
                    TrackerListItem({ openDetail(list[index].tracker.dataId) }, list[index])
                }

                // The archive entry is added as the last row of the list only when at least one
                // archived tracker exists.
                if (showArchived) {
                    item {
                        ArchivedTrackersTile()
                    }
                }
            }

            Spacer(modifier = Modifier.height(height = 16.dp))

            ButtonAddTracker()

            Spacer(modifier = Modifier.height(height = 18.dp))
        }
    }

    @Composable
    fun ActiveTrackerListEmptyView(
        showArchived: Boolean,
        modifier: Modifier = Modifier
    ) {
        Column(
            modifier = modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The two weighted spacers split the free height evenly, centering the icon and text
            // while the add button stays at the bottom.
            Spacer(modifier = Modifier.weight(1f))

            Image(
                painter = themePainter(R.attr.theme_bible_tracker_empty),
                contentDescription = null,
                modifier = Modifier.size(64.dp)
            )

            Spacer(modifier = Modifier.height(16.dp))

            Text(
                text = LocalizedStrings.youDonNotHaveTrackerYetText(),
                color = themeColor(R.attr.theme_content_text_color_gray_9FA3AD),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp
            )

            if (showArchived) {
                Spacer(modifier = Modifier.height(48.dp))

                ArchivedTrackersTile()
            }

            Spacer(modifier = Modifier.weight(1f))

            ButtonAddTracker()

            Spacer(modifier = Modifier.height(18.dp))

        }
    }

    @Composable
    fun ActiveTrackerListEditingView(
        list: List<BibleTrackerBrief>,
        modifier: Modifier = Modifier,
    ) {
        // The copy is remembered without a key, so it is seeded once from list and later list
        // changes are not picked up while this view stays composed; drag moves update only this
        // copy.
        val trackerList = remember { mutableStateOf(list) }

        // Called for each step of a drag. With [A,B,C,D], moving A from 0 to 2 (downward) uses
        // index 2, C, and gives [B,C,A,D]; moving D from 3 to 1 (upward) uses index 0, A, and
        // gives [A,D,B,C]. In both cases the chosen tracker ends up directly before the moved one.
        val reorderState = rememberReorderableLazyListState(onMove = { from, to ->
            // the tracker placed right before the moved one, or 0 when it moves to the top
            val behindTrackerDataId = if (to.index == 0) {
                0L
            } else {
                trackerList.value[if (from.index > to.index) to.index - 1 else to.index].tracker.dataId
            }
            moveTracker(trackerList.value[from.index].tracker.dataId, behindTrackerDataId)
            trackerList.value = trackerList.value.toMutableList().apply {
                // removeAt returns the moved tracker, which is then inserted at the target index
                // of the new list, and assigning the new list triggers recomposition.
                add(to.index, removeAt(from.index))
            }
        })

        Column(
            modifier = modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The reorderable modifier and the shared listState must both come from reorderState
            // so drag gestures map onto the rows shown.
            LazyColumn(
                modifier = modifier
                    .weight(1f)
                    .reorderable(reorderState),
                state = reorderState.listState,
                contentPadding = PaddingValues(top = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                items(
                    count = trackerList.value.size,
                    key = { trackerList.value[it].tracker.dataId }
                ) { index ->
                    ReorderableItem(reorderState, key = trackerList.value[index].tracker.dataId) {
                        EditableTrackerListItem(
                            { showArchiveDialog(trackerList.value[index]) },
                            { openEdit(trackerList.value[index]) },
                            reorderState,
                            trackerList.value[index]
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(height = 16.dp))
        }
    }

    @Composable
    fun ArchivedTrackersTile(modifier: Modifier = Modifier) {
        // The caller's modifier is applied to the Box and again to the inner Row and Text; with
        // the default empty Modifier this adds nothing.
        Box(
            modifier = modifier
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(themeColor(R.attr.theme_color_switch_closed_background))
                .clickable { openArchive() }
        ) {
            Row(
                modifier = modifier
                    .padding(horizontal = 20.dp, vertical = 16.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = LocalizedStrings.archivedTrackersText(),
                    modifier = modifier.widthIn(max = 275.dp),
                    color = themeColor(R.attr.theme_content_text_color_black_474A52),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 19.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                Image(
                    painter = themePainter(R.attr.theme_arrow_right_icon),
                    contentDescription = null
                )
            }
        }
    }

    @Composable
    fun ButtonAddTracker(modifier: Modifier = Modifier) {
        // Shared by the signed-out, empty and list views, but not the editing view, so adding is
        // unavailable while reordering.
        Button(
            modifier = modifier,
            shape = RoundedCornerShape(56.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = themeColor(R.attr.theme_wd_red_color_DD5B56)
            ),
            contentPadding = PaddingValues(horizontal = 32.dp, vertical = 12.dp),
            onClick = {
                checkAndRun(this@BibleTrackerStartActivity) {
                    // Opening the add screen is wrapped in checkAndRun with this activity, which
                    // decides whether the block runs.
                    openAddTracker()
                }
            }
        ) {
            Text(text = LocalizedStrings.addTrackerText())
        }
    }

    // endregion

    companion object {
        /**
         * Log tag passed to AppLogger by the sync, archive and move error handlers.
         */
        private const val TAG = "BibleTrackerStartActivity"
    }
}
