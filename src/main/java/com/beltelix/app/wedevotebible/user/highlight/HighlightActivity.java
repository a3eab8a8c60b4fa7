/*
 * Lists the user's highlights through HighlightAdapter, with NoteSortController supplying the sort
 * order and the book or month group filter. In edit mode the user can delete or share selected
 * entries, and the search button opens HighlightSearchActivity. Deletion runs on a worker thread
 * behind a LoadingDialog, then the list is reloaded on the UI thread. updateVisibility is the
 * shared step that swaps the list, the empty-state layout and the toolbar buttons after every
 * reload, filter change or delete. The loading flag records that a delete happened so leaving
 * returns result 67, and a verse picked in search is passed back with result 66.
 */
package com.beltelix.app.wedevotebible.user.highlight;

import app.core.ActionDialog;
import app.core.ActionDialogBuilder;
import app.core.ShareLauncher;
import app.core.DownloadStatusChecker;
import app.core.LoadingDialog;
import app.core.LocalizedStrings;
import app.core.ReadingTracker;
import app.core.ServiceLocator;
import app.core.ServiceLocatorRecordsKt;
import app.core.Strings;
import app.core.ThemeColors;
import app.core.ToastUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.model.BookGroupEntity;
import com.beltelix.app.wedevotebible.model.MonthGroupEntity;
import com.beltelix.app.wedevotebible.model.UserRecordsOrder;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;
import com.beltelix.app.wedevotebible.user.note.NoteGroupAdapter;
import com.beltelix.app.wedevotebible.user.note.NoteSortController;

import java.util.ArrayList;

public class HighlightActivity extends RootActivity implements View.OnClickListener {

    public TextView editText;
    public ListView listView;
    public RelativeLayout noDataLayout;
    public RelativeLayout bottomLayout;
    public NoteSortController groupController;
    public TextView deleteText;
    public TextView shareText;
    public ImageView searchImage;
    public HighlightAdapter adapter;
    public View topLayout;
    public LoadingDialog progressDialog;
    /**
     * Set to true when a delete starts or an item is deleted, and never reset here;
     * dispatchBackPressed reads it to decide whether to return result 67.
     */
    public boolean loading = false;

    /**
     * Receives edit-mode events from the adapter: start and end swap the edit button label between
     * Edit and Cancel and show the bottom delete/share bar only while editing, while
     * onAllSelectionChanged does nothing.
     */
    public final HighlightAdapter.EditModeListener adapterListener = new HighlightAdapter.EditModeListener() {
        @Override
        public void onAllSelectionChanged(boolean allSelected) {
        }

        @Override
        public void onItemDeleted() {
            // Marks the data as changed so the caller is told on exit, then refreshes visibility
            // in case the last entry is gone.
            loading = true;
            updateVisibility();
        }

        @Override
        public void onEditModeEnded() {
            editText.setText(LocalizedStrings.INSTANCE.getButtonTitleEdit());
            searchImage.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            updateVisibility();
        }

        @Override
        public void onEditModeStarted() {
            editText.setText(Strings.INSTANCE.getButtonTitleCancel());
            searchImage.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Called from the worker thread started in showProgressAndLoad, which must not touch views, so
     * the reload is posted to the UI thread.
     */
    private void reloadDataOnUiThread() {
        runOnUiThread(() -> reloadData());
    }

    private void reloadData() {
        // listView stays null when onCreate returned early after launchLoading(), so the reload is
        // skipped in that case.
        if (listView != null) {
            // Re-reads the records in the controller's current order, resets the adapter on the
            // list and leaves edit mode before the visibility pass, then closes the dialog opened
            // for the delete.
            adapter.reload(groupController.getRecordsOrder());
            listView.setAdapter(adapter);
            adapter.setEditMode(false);
            updateVisibility();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void bindClickListeners() {
        editText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        searchImage.setOnClickListener(this);
    }

    /**
     * With entries, the list, top bar, edit and search buttons show. With none, the empty-state
     * layout replaces them only when no group filter is active; while a filter is set the list
     * stays visible and only the header is hidden, so a month filter that matches nothing keeps
     * the filtered view instead of the empty-state hint.
     */
    private void updateVisibility() {
        if (adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            searchImage.setVisibility(View.VISIBLE);
            groupController.setHeaderVisible(true);
        } else {
            if (!groupController.isGroupHidden()) {
                listView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                searchImage.setVisibility(View.GONE);
            }
            groupController.setHeaderVisible(false);
        }
    }

    /**
     * The dialog is created once and reused; the worker thread runs deleteSelected and then
     * reloadDataOnUiThread, which dismisses it.
     */
    public final void showProgressAndLoad() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, LocalizedStrings.INSTANCE.getDeleting());
        }
        loading = true;
        // Set on each call so cancelling the dialog during any delete reaches onLoadCancelled and
        // adapter.cancelDelete.
        progressDialog.setOnCancelListener(this::onLoadCancelled);
        progressDialog.show();
        new Thread(this::loadDataInBackground).start();
    }

    public void findViews() {
        editText = findViewById(R.id.highlight_TextView_Edit);
        listView = findViewById(R.id.highlight_items_ListView);
        noDataLayout = findViewById(R.id.highlight_no_data_layout);
        bottomLayout = findViewById(R.id.highlight_bottom_layout);
        topLayout = findViewById(R.id.note_top_layout);
        deleteText = findViewById(R.id.highlight_delete_TextView);
        deleteText.setText(LocalizedStrings.INSTANCE.getDeleteButtonTitle());
        shareText = findViewById(R.id.highlight_share_TextView);
        shareText.setText(Strings.INSTANCE.buttonTitleShare());
        searchImage = findViewById(R.id.highlight_search_ImageView);
        CommTopTitleLayout topTitle = findViewById(R.id.highlight_search_TopTitleLayout);
        topTitle.setTitle(Strings.INSTANCE.getMyHighlightsText());
        // The empty-state hint joins two localized lines with a newline; the sample verse text
        // below does the same with verse and book.
        final TextView titleText = findViewById(R.id.highlight_no_data_title_TextView);
        titleText.setText(LocalizedStrings.INSTANCE.label_text_hightlights_show_here() + "\n" +
            LocalizedStrings.INSTANCE.label_text_highlight_by_long_press());
        final TextView highlightText = findViewById(R.id.highlight_bible_verse_TextView);
        highlightText.setText(Strings.INSTANCE.getTextDefaultHighlightVerse() + "\n" +
            Strings.INSTANCE.getTextDefaultHighlightBook());
        editText.setText(LocalizedStrings.INSTANCE.getButtonTitleEdit());
    }

    public final void onLoadCancelled(DialogInterface dialogInterface) {
        adapter.cancelDelete();
    }

    public final void loadDataInBackground() {
        adapter.deleteSelected();
        reloadDataOnUiThread();
    }

    /**
     * The single item of the confirmation dialog; choosing it starts the delete.
     */
    public final void onMenuItemClick(View view) {
        showProgressAndLoad();
    }

    public final void showMenu() {
        ActionDialogBuilder builder = new ActionDialogBuilder(
                Strings.INSTANCE.getLabelDeletePrompt(),
                Strings.INSTANCE.getMessageConfirmRemoveFile());
        builder.setItemClickListener(this::onMenuItemClick);
        ActionDialog actionDialog = new ActionDialog(this, builder);
        actionDialog.show();
        actionDialog.prepare();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 66: a verse was picked in the search screen; pass it on to the caller
        if (resultCode == 66 && data != null) {
            String chapterUsfm = data.getStringExtra("ChapterUsfm");
            int bibleVerse = data.getIntExtra("bibleVerse", 1);
            String bibleVer = data.getStringExtra("BibleVersion");
            // A version missing from the result, or one that fails DownloadStatusChecker.isValid,
            // shows a toast and keeps this screen open instead of returning the verse.
            if (bibleVer == null || !DownloadStatusChecker.isValid(bibleVer)) {
                ToastUtils.show(LocalizedStrings.INSTANCE.getToastHighlightNoSuchVersion(), false);
                return;
            }
            Intent resIntent = new Intent();
            resIntent.putExtra("ChapterUsfm", chapterUsfm);
            resIntent.putExtra("bibleVerse", bibleVerse);
            resIntent.putExtra("BibleVersion", bibleVer);
            setResult(66, resIntent);
            finish();
        } else {
            // For any other result, a pending theme change reloads and redraws the whole list;
            // otherwise returning from request 1000 only leaves edit mode.
            if (ThemeColors.needsRefresh) {
                adapter.reload(groupController.getRecordsOrder());
                adapter.notifyDataSetChanged();
                updateVisibility();
            } else if (requestCode == 1000) {
                adapter.setEditMode(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == editText) {
            // Toggles edit mode; the adapter listener then updates the label and bars.
            adapter.setEditMode(!adapter.isEditMode());
        } else if (view == deleteText) {
            // Delete and share both need at least one selected entry and show a toast on zero;
            // delete first asks for confirmation through showMenu, share builds text from the
            // selection and opens ShareLauncher.
            int selected = adapter.countSelected();
            if (selected == 0) {
                ToastUtils.show(LocalizedStrings.INSTANCE.getPleaseSelectNote(), false);
            } else {
                showMenu();
            }
        } else if (view == shareText) {
            int selected = adapter.countSelected();
            if (selected == 0) {
                ToastUtils.show(LocalizedStrings.INSTANCE.getPleaseSelectNote(), false);
            } else {
                ShareLauncher installer = new ShareLauncher(this, adapter.buildShareText(),
                    ReadingTracker.INSTANCE);
                installer.show();
            }
        } else if (view == searchImage) {
            Intent intent = new Intent(this, HighlightSearchActivity.class);
            // Passes on the FromReadHome flag this screen was started with; request code 66 pairs
            // with the result code checked in onActivityResult.
            intent.putExtra("FromReadHome", getIntent().getBooleanExtra("FromReadHome", false));
            startActivityForResult(intent, 66);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When launchLoading() returns true no layout is set, so every view field stays null.
        if (launchLoading()) {
            return;
        }
        setContentView(R.layout.activity_highlight_layout);
        findViews();
        bindClickListeners();
        // The controller is built before the adapter because the adapter's first reload reads its
        // records order; its callbacks use adapter, which is assigned below.
        groupController = new NoteSortController(this, listView, 2, "highlightGroup");
        groupController.setListener(new NoteGroupAdapter.NoteGroupListener() {
            @Override
            public ArrayList<BookGroupEntity> getBookGroups() {
                return new ArrayList<>(ServiceLocatorRecordsKt.highlightBl(ServiceLocator.INSTANCE).getBookGroups());
            }

            @Override
            public ArrayList<MonthGroupEntity> getMonthGroups() {
                return new ArrayList<>(ServiceLocatorRecordsKt.highlightBl(ServiceLocator.INSTANCE)
                    .getMonthGroups(groupController.getRecordsOrder()));
            }

            @Override
            public void onGroupSelected(String groupName, long monthIndex) {
                // Any filter counts as hidden group: a book name, or a month index of zero or
                // more; (null, -1) clears it, and updateVisibility then treats an empty list as
                // truly empty.
                groupController.setGroupHidden(groupName != null || monthIndex >= 0);
                adapter.applyFilter(groupName, monthIndex);
                listView.setAdapter(adapter);
                updateVisibility();
            }

            @Override
            public void onOrderChanged(UserRecordsOrder newOrder) {
                adapter.reload(newOrder);
                listView.setAdapter(adapter);
            }

            @Override
            public void onRetry() {
                // Hides the edit and search buttons and drops edit mode.
                editText.setVisibility(View.GONE);
                searchImage.setVisibility(View.GONE);
                adapter.setEditMode(false);
            }
        });
        adapter = new HighlightAdapter(this);
        adapter.reload(groupController.getRecordsOrder());
        listView.setAdapter(adapter);
        adapter.setEditListener(adapterListener);
        // Group index 0 updates visibility right away; any other saved group is reapplied through
        // refreshGroup instead.
        if (groupController.getGroupIndex() == 0) {
            updateVisibility();
        } else {
            groupController.refreshGroup();
        }
        // Clears the flag that onActivityResult checks, since the list was just loaded.
        ThemeColors.needsRefresh = false;
    }

    @Override
    public void dispatchBackPressed() {
        // Back first leaves edit mode without closing; the screen closes only when the
        // controller's handleBack returns true.
        if (adapter.isEditMode()) {
            adapter.setEditMode(false);
            return;
        }
        if (groupController.handleBack()) {
            // 67 tells the caller that highlights were changed
            if (loading) {
                setResult(67);
            }
            super.dispatchBackPressed();
        }
    }
}
