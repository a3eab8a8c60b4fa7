/*
 * Builds and drives the downloaded tab of the download manager screen: it inflates the tab layout,
 * wires the select-all and delete buttons, and keeps a DownloadAdapter-backed list and an empty
 * placeholder in step with the adapter's count. The adapter is created lazily by the first
 * refreshList call, so setEditMode, onDeleteClicked, toggleSelectAll and updateEmptyState need
 * refreshList to have run first, and updateEmptyState also needs setListener to have been called.
 * Deleting goes from a confirm dialog to a loading dialog to a background thread that calls
 * adapter.deleteSelected with notifyDeleteFinished as its callback. Finishing is then posted to
 * the UI thread, where the tab updates its views and leaves edit mode through the activity.
 */
package com.beltelix.app.wedevotebible.user.download;

import app.core.ActionDialog;
import app.core.ActionDialogBuilder;
import app.core.DownloadAdapter;
import app.core.DownloadTaskListener;
import app.core.LoadingDialog;
import app.core.Strings;
import app.core.ToastUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralterix.bible.R;

/**
 * Aba de itens baixados no gerenciador.
 */
public class DownloadedTab implements View.OnClickListener {

    /**
     * Receives true when the list has items and false when it is empty, each time updateEmptyState
     * runs.
     */
    public interface EmptyStateListener {
        void onEmptyChanged(boolean hasContent);
    }

    public final DownloadManagerActivity activity;
    public final View rootView;
    public final ListView listView;
    public final TextView selectAllView;
    public final TextView deleteView;
    public final RelativeLayout bottomLayout;
    public final RelativeLayout emptyLayout;
    /**
     * Null until the first refreshList call, which creates it and attaches it to the list view.
     */
    public DownloadAdapter adapter;
    /**
     * Created on the first delete and reused afterwards; its cancel listener is set again on each
     * use.
     */
    public LoadingDialog deleteDialog;
    /**
     * updateEmptyState calls this without a null check, so it must be set before the first
     * refresh.
     */
    public EmptyStateListener listener;
    /**
     * -1 until setSelectedPosition stores another value; it reaches the adapter only in the
     * refresh branch where the adapter already exists.
     */
    public int selectedPosition = -1;

    public DownloadedTab(DownloadManagerActivity activity) {
        this.activity = activity;
        // Inflated without a parent view; the result is handed out through getView.
        rootView = activity.getLayoutInflater().inflate(R.layout.download_downloaded_layout, null);
        listView = rootView.findViewById(R.id.downloaded_listview);
        selectAllView = rootView.findViewById(R.id.download_TextView_select_all);
        selectAllView.setText(Strings.INSTANCE.buttonTitleSelectAll());
        deleteView = rootView.findViewById(R.id.download_TextView_delete);
        deleteView.setText(Strings.INSTANCE.getDeleteButtonTitle());
        bottomLayout = rootView.findViewById(R.id.download_relativelayout_bottom_layout);
        emptyLayout = rootView.findViewById(R.id.downloading_expandable_item_empty_layout);
        TextView emptyText = rootView.findViewById(R.id.downloading_expandable_empty_textView);
        emptyText.setText(Strings.INSTANCE.getNoContentMessage());
        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    public View getView() { return rootView; }

    /** The download helper's records changed (off the main thread): the list is read again. */
    public void notifyDataChanged() { activity.runOnUiThread(this::refreshList); }

    public void setListener(EmptyStateListener listener) { this.listener = listener; }

    /**
     * The bottom bar holding select-all and delete is shown only when editing is on and the list
     * has at least one item; for example, enabling edit mode on an empty list leaves the bar GONE.
     */
    public void setEditMode(boolean enabled) {
        adapter.setEditMode(enabled);
        if (enabled && adapter.getCount() > 0) bottomLayout.setVisibility(View.VISIBLE);
        else bottomLayout.setVisibility(View.GONE);
    }

    public void setSelectedPosition(int position) {
        // Repeating the current position returns early and skips a full list redraw.
        if (position == selectedPosition) return;
        selectedPosition = position;
        refreshList();
        updateSelectAllText();
    }

    /**
     * The first call builds the adapter and binds it to the list; later calls push the selected
     * position and ask the adapter to redraw. Both paths then recompute the empty placeholder.
     */
    public void refreshList() {
        if (adapter == null) {
            adapter = new DownloadAdapter(activity);
            adapter.setListener(adapterCallback);
            listView.setAdapter(adapter);
        } else {
            adapter.setSelectedPosition(selectedPosition);
            adapter.notifyDataSetChanged();
        }
        updateEmptyState();
        listView.setDividerHeight(0);
    }

    /**
     * Handed to adapter.deleteSelected from the worker thread, so finishing is posted to the UI
     * thread, where views may be changed.
     */
    public void notifyDeleteFinished() {
        if (listView != null) activity.runOnUiThread(this::finishDelete);
    }

    /**
     * The checks run in order: with nothing selected a hint toast is shown, then a checked current
     * version gives an error toast. The confirm dialog opens only when both checks pass.
     */
    public void onDeleteClicked() {
        if (!adapter.hasSelection()) {
            ToastUtils.showToast(Strings.INSTANCE.messageSearchNote(), false);
            return;
        }
        // Deletion is refused while the version being read is checked, and an error toast is
        // shown instead.
        if (adapter.isCurrentVersionChecked()) {
            ToastUtils.showToast(Strings.INSTANCE.messageDeleteCurrentError(), false);
            return;
        }
        showDeleteConfirm();
    }

    public void toggleSelectAll() {
        // This calls deselectAll when the adapter reports all selected, and selectAll otherwise.
        if (adapter.isAllSelected()) adapter.deselectAll();
        else adapter.selectAll();
        // Refreshed from the adapter's new state, so after selecting everything the label offers
        // to unselect all.
        updateSelectAllText();
    }

    @Override
    public void onClick(View view) {
        if (view == selectAllView) {
            toggleSelectAll();
            return;
        }
        if (view == deleteView) onDeleteClicked();
    }

    /**
     * Callback registered with the adapter when the adapter is created; onLoaded and onItemClick
     * do nothing.
     */
    public final DownloadTaskListener adapterCallback = new DownloadTaskListener() {
        @Override
        public void onLoaded() {
        }

        @Override
        public void onSelectionChanged() {
            updateSelectAllText();
        }

        @Override
        public void onItemChecked(int position, boolean checked) {
            // A checkbox change reported by a row is written back into the adapter's checked
            // state.
            adapter.setItemChecked(position, checked);
        }

        @Override
        public void onCategoryClick(String categoryId, String categoryName, String typeId) {
            // An empty type id or "0" opens nothing. The categoryId goes under the "type" key and
            // the typeId under "categoryId".
            if (typeId.isEmpty() || typeId.equals("0")) return;
            Intent intent = new Intent(activity, DownloadDetailActivity.class);
            intent.putExtra("categoryName", categoryName);
            intent.putExtra("type", categoryId);
            intent.putExtra("categoryId", typeId);
            activity.startActivityForResult(intent, 0);
        }

        @Override
        public void onItemClick(int position) {
        }
    };

    public final void showDeleteConfirm() {
        ActionDialogBuilder builder = new ActionDialogBuilder(
                Strings.INSTANCE.getLabelDeletePrompt(),
                Strings.INSTANCE.getMessageConfirmRemoveFile(),
                Strings.INSTANCE.buttonTitleSure(),
                Strings.INSTANCE.getButtonTitleCancel());
        // Confirming leads through onDeleteConfirmed to the loading dialog and the background
        // delete.
        builder.setConfirmAction(this::onDeleteConfirmed);
        ActionDialog dialog = new ActionDialog(activity, builder);
        dialog.show();
        dialog.init();
    }

    public final void onDeleteConfirmed(View view) {
        showDeleteProgress();
    }

    public final void showDeleteProgress() {
        if (deleteDialog == null) deleteDialog = new LoadingDialog(activity, Strings.INSTANCE.getDeleting());
        // Cancelling the loading dialog forwards to adapter.cancelDelete.
        deleteDialog.setOnCancelListener(this::onDeleteCancelled);
        deleteDialog.show();
        // The delete runs on a new thread while the loading dialog stays on screen.
        new Thread(this::runDelete).start();
    }

    public final void onDeleteCancelled(DialogInterface dialog) {
        adapter.cancelDelete();
    }

    public final void runDelete() { adapter.deleteSelected(this::notifyDeleteFinished); }

    /**
     * Runs on the UI thread. The dialog is dismissed only if it still exists and is showing,
     * because a cancel may already have closed it.
     */
    public final void finishDelete() {
        adapter.finishDelete();
        updateEmptyState();
        activity.setEditMode(false);
        if (deleteDialog != null && deleteDialog.isShowing()) deleteDialog.dismiss();
    }

    /**
     * With a count of 0 the placeholder is shown, the list is hidden and the listener gets false;
     * any other count does the reverse and reports true.
     */
    public final void updateEmptyState() {
        if (adapter.getCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            listener.onEmptyChanged(false);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listener.onEmptyChanged(true);
        }
    }

    /**
     * The label reads unselect-all when the adapter reports every item selected, and select-all
     * otherwise.
     */
    public final void updateSelectAllText() {
        if (adapter.isAllSelected()) selectAllView.setText(Strings.INSTANCE.getUnselectAllButton());
        else selectAllView.setText(Strings.INSTANCE.buttonTitleSelectAll());
    }

}
