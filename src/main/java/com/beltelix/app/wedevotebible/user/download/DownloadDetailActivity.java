/*
 * Lists the downloaded items of one category in an expandable list and, in edit mode, lets the
 * user select and delete them. onCreate reads the categoryName, type and categoryId extras, and
 * showDownloads builds the adapter once and loads it. Deleting runs requestDelete, which checks
 * for a selection, then showDeleteDialog for confirmation, then startDelete, which shows a dialog
 * and calls adapter.deleteSelected on a worker thread. When the adapter reports onDataChanged,
 * refreshOnUi posts finishLoading to the UI thread to reload, leave edit mode and dismiss the
 * dialog. The screen finishes itself whenever the adapter ends up with no groups.
 */
package com.beltelix.app.wedevotebible.user.download;

import app.core.ActionDialog;
import app.core.ActionDialogBuilder;
import app.core.DownloadDetailExpandListAdapter;
import app.core.DownloadTaskListener;
import app.core.LanguageUtils;
import app.core.LoadingDialog;
import app.core.LocalizedStrings;
import app.core.Strings;
import app.core.ToastUtils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;

public class DownloadDetailActivity extends RootActivity implements View.OnClickListener {

    public TextView editTextView;
    public TextView selectAllTextView;
    public TextView deleteTextView;
    public DownloadDetailExpandListAdapter adapter;
    public LoadingDialog progressDialog;
    public RelativeLayout bottomLayout;
    public ExpandableListView listView;
    /**
     * Mirrored into the adapter by setEditMode. It drives the edit label and the bottom bar, and a
     * back press leaves edit mode before leaving the screen.
     */
    public boolean editMode = false;
    public CommTopTitleLayout titleLayout;
    /**
     * Only onDataChanged and onSelectionChanged are handled; the other callbacks do nothing here.
     */
    public final DownloadTaskListener listener = new DownloadTaskListener() {
        @Override
        public void onCountChanged(int downloadNum) {

        }

        @Override
        public void onDataLoaded(String downloadType, String categoryName,
                                 String categoryId) {

        }

        @Override
        public void onDataChanged() {
            DownloadDetailActivity.onDataChanged(DownloadDetailActivity.this);
        }

        @Override
        public void onItemChecked(int position, boolean isChecked) {


        }

        @Override
        public void onSelectionChanged() {
            DownloadDetailActivity.onSelectionChanged(DownloadDetailActivity.this);
        }
    };

    public static void onDataChanged(DownloadDetailActivity center) {
        center.refreshOnUi();
    }

    public static void onSelectionChanged(DownloadDetailActivity center) {
        center.updateSelectAllText();
    }

    /**
     * Does nothing before initViews has found the list. runOnUiThread lets the callback arrive
     * from any thread, including the one started by startDelete.
     */
    private void refreshOnUi() {
        if (listView != null) {
            runOnUiThread(() -> finishLoading());
        }
    }

    private void bindListeners() {
        editTextView.setOnClickListener(this);
        selectAllTextView.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);
    }

    private void updateSelectAllText() {
        if (adapter.isAllSelected()) {
            selectAllTextView.setText(Strings.INSTANCE.getUnselectAllButton());
        } else {
            selectAllTextView.setText(LocalizedStrings.INSTANCE.getButtonTitleSelectAll());
        }
    }

    /**
     * The dialog is created on the first delete and reused after that. Cancelling it calls
     * adapter.cancelDelete, and the deletion itself runs on a new thread.
     */
    public final void startDelete() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, LocalizedStrings.INSTANCE.getDeleting());
        }
        progressDialog.setOnCancelListener(this::cancelLoading);
        progressDialog.show();
        new Thread(this::runDelete).start();
    }

    @Override
    public void dispatchBackPressed() {
        if (editMode) {
            setEditMode(false);
        } else {
            super.dispatchBackPressed();
        }

    }

    public void initViews() {
        editTextView = findViewById(R.id.download_TextView_Edit);
        editTextView.setText(LocalizedStrings.INSTANCE.getButtonTitleEdit());
        listView = findViewById(R.id.downloaded_detail_ExpandableListView);
        selectAllTextView = findViewById(R.id.download_TextView_select_all);
        selectAllTextView.setText(LocalizedStrings.INSTANCE.getButtonTitleSelectAll());
        deleteTextView = findViewById(R.id.download_TextView_delete);
        deleteTextView.setText(LocalizedStrings.INSTANCE.getDeleteButtonTitle());
        bottomLayout = findViewById(R.id.download_relativelayout_bottom_layout);
        titleLayout = findViewById(R.id.download_title_layout);
    }

    /**
     * Layout direction is set only when the adapter is first created, RTL for Arabic display. Only
     * the first group is expanded, and only for a non-empty type. updateBottomBar finishes the
     * activity at once if nothing loaded.
     */
    public final void showDownloads(String downloadType,
                               String categoryName, String categoryId) {
        if (adapter == null) {
            adapter = new DownloadDetailExpandListAdapter(this);
            adapter.setSelectListener(listener);
            listView.setAdapter(adapter);
            if (LanguageUtils.isArabicDisplay()) {
                listView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                listView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        adapter.loadData(downloadType, categoryName, categoryId);
        if (!downloadType.isEmpty()) {
            listView.expandGroup(0);
        }
        listView.setVisibility(View.VISIBLE);
        updateBottomBar();

    }

    public final void cancelLoading(DialogInterface dialogInterface) {
        adapter.cancelDelete();
    }

    public final void runDelete() {
        adapter.deleteSelected();
    }

    /**
     * The reload comes before updateBottomBar so the group count it checks reflects the deletion.
     * Leaving edit mode hides the bar and updates the edit label.
     */
    public final void finishLoading() {
        adapter.reload();
        setEditMode(false);
        updateBottomBar();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    public final void onDeleteConfirmed(View view) {
        startDelete();
    }

    public void toggleSelectAll() {
        if (adapter.isAllSelected()) {
            adapter.deselectAll();
        } else {
            adapter.selectAll();
        }
        updateSelectAllText();
    }

    /**
     * With nothing selected, a toast is shown instead of the confirmation dialog.
     */
    public void requestDelete() {
        if (!adapter.hasSelection()) {
            ToastUtils.show(LocalizedStrings.INSTANCE.messageSearchNote(), false);
        } else {
            showDeleteDialog();
        }
    }

    public void setEditMode(boolean isEdit) {
        if (isEdit) {
            editTextView.setText(LocalizedStrings.INSTANCE.getButtonTitleCancel());
        } else {
            editTextView.setText(LocalizedStrings.INSTANCE.getButtonTitleEdit());
        }
        this.editMode = isEdit;
        adapter.setEditMode(this.editMode);
        // The bar appears only in edit mode with at least one group.
        if (isEdit && adapter.getGroupCount() > 0) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    public final void showDeleteDialog() {
        Strings strings = Strings.INSTANCE;
        ActionDialogBuilder builder = new ActionDialogBuilder(strings.getLabelDeletePrompt(), strings.getMessageConfirmRemoveFile());
        builder.setOnConfirmListener(this::onDeleteConfirmed);
        ActionDialog alertDialog = new ActionDialog(this, builder);
        alertDialog.show();
        alertDialog.refresh();
    }

    /**
     * An empty list ends the screen; otherwise the bar follows editMode.
     */
    public final void updateBottomBar() {
        if (adapter.getGroupCount() == 0) {
            finish();
        } else {
            bottomLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (launchLoading()) {
            return;
        }
        setContentView(R.layout.activity_download_detail);
        initViews();
        bindListeners();
        String categoryName = getIntent().getStringExtra("categoryName");
        String type = getIntent().getStringExtra("type");
        String categoryId = getIntent().getStringExtra("categoryId");
        titleLayout.setTitle(categoryName);
        showDownloads(type, categoryName, categoryId);
        listView.setGroupIndicator(null);
    }

    @Override
    public void onClick(View view) {
        // There is no return after this branch, but the later checks compare against other views,
        // so they cannot match.
        if (view == editTextView) {
            setEditMode(!editMode);
        }
        if (view == selectAllTextView) {
            toggleSelectAll();
            return;
        }
        if (view == deleteTextView) {
            requestDelete();
        }
    }
}
