/*
 * Manages the favorite articles list, with an edit mode for selecting several items and deleting
 * them. Button clicks are forwarded to FavoriteArticleAdapter, and its edit-mode listener updates
 * the edit label, the bottom bar and the select-all label. A delete first asks for confirmation,
 * then shows a loading dialog while the adapter deletes on a worker thread. The result is posted
 * back to the UI thread, which reloads the data, leaves edit mode and dismisses the dialog.
 * updateVisibility runs after each change.
 */
package com.beltelix.app.wedevotebible.user.Favorite;

import common.ConfirmDialog;
import common.ConfirmDialogData;
import common.LoadingDialog;
import common.ToastUtil2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;

public class FavoriteArticleActivity extends RootActivity implements View.OnClickListener {
    public TextView editTextView;
    public TextView selectAllTextView;
    public TextView deleteTextView;
    public ListView listView;
    public RelativeLayout noDataLayout;
    public RelativeLayout bottomLayout;

    public FavoriteArticleAdapter adapter;
    public LoadingDialog deleteDialog;

    /**
     * Keeps the title and bottom bar in step with the adapter's edit state. The adapter calls
     * these methods; nothing else updates those views on edit changes.
     */
    public FavoriteArticleAdapter.OnEditModeChangeListener adapterListener =
            new FavoriteArticleAdapter.OnEditModeChangeListener() {

                @Override
                public void onEditStart() {
                    editTextView.setText(R.string.finish);
                    bottomLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEditEnd() {
                    editTextView.setText(R.string.edit);
                    bottomLayout.setVisibility(View.GONE);
                    // Rechecks for an empty list on leaving edit mode, since the item count may
                    // have changed while editing.
                    updateVisibility();
                }

                @Override
                public void onSelectAllChanged(boolean isAll) {
                    if (isAll) {
                        selectAllTextView.setText(getString(R.string.un_select_all));
                    } else {
                        selectAllTextView.setText(getString(R.string.select_all));
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_favorite_layout);
        this.initViews();
        this.bindClicks();

        adapter = new FavoriteArticleAdapter(this);
        adapter.setEditModeChangeListener(this.adapterListener);
        this.listView.setAdapter(adapter);
        this.updateVisibility();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, and only outside edit mode does it close the screen.
        if (this.adapter.isEditMode()) {
            this.adapter.setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 203 triggers a reload; any other result leaves the list as it is.
        if (resultCode == 203) {
            this.adapter.reloadData();
            this.adapter.notifyDataSetChanged();
            this.updateVisibility();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == editTextView) {
            if (this.adapter.isEditMode()) {
                this.adapter.setEditMode(false);
            } else {
                this.adapter.setEditMode(true);
            }
        } else if (v == selectAllTextView) {
            if (this.adapter.isAllSelected()) {
                this.adapter.deselectAll();
            } else {
                this.adapter.selectAll();
            }
        } else if (v == this.deleteTextView) {
            // With no item selected, a toast asks for a selection instead of opening the confirm
            // dialog.
            int count = this.adapter.getSelectedCount();
            if (count == 0) {
                ToastUtil2.show(getString(R.string.please_choose_item), false);
            } else {
                this.showConfirmDialog();
            }
        }
    }

    public void initViews() {
        this.editTextView = (TextView) this.findViewById(R.id.favorite_TextView_Edit);
        this.listView = (ListView) this.findViewById(R.id.favorite_items_ListView);
        this.noDataLayout = (RelativeLayout) this.findViewById(R.id.favorite_no_data_layout);

        this.bottomLayout = (RelativeLayout) this.findViewById(R.id.favorite_bottom_layout);
        this.selectAllTextView = (TextView) this.findViewById(R.id.favorite_select_all_TextView);
        this.deleteTextView = (TextView) this.findViewById(R.id.favorite_delete_TextView);
    }

    public final void bindClicks() {
        this.editTextView.setOnClickListener(this);

        this.selectAllTextView.setOnClickListener(this);
        this.deleteTextView.setOnClickListener(this);
    }

    public final void showConfirmDialog() {
        ConfirmDialogData alertDialogData = new ConfirmDialogData(getString(R.string.delete_prompt),
                getString(R.string.sure_to_delete_highlight_item));

        alertDialogData.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDelete();
            }
        });

        new ConfirmDialog(this, alertDialogData).show();
    }

    public final void startDelete() {
        // The loading dialog is created once and reused for later deletes.
        if (this.deleteDialog == null) {
            this.deleteDialog = new LoadingDialog(this, getString(R.string.deleting));
        }
        // Cancelling the loading dialog asks the adapter to cancel the delete, but the worker
        // thread still calls refreshList afterwards.
        this.deleteDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                adapter.cancelDelete();
            }
        });
        this.deleteDialog.show();

        // performDelete runs off the main thread, and refreshList then hands the UI work back
        // through the list view's post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                adapter.performDelete();
                refreshList();
            }
        }).start();
    }

    public final void refreshList() {
        // Posting to the list view queues the refresh on the UI thread, because this method is
        // called from the delete worker thread.
        if (this.listView != null) {
            this.listView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.reloadData();
                    // Setting the adapter again rebinds the list to the reloaded data.
                    listView.setAdapter(adapter);
                    adapter.setEditMode(false);
                    updateVisibility();
                    // A cancel may already have closed the dialog, so it is dismissed only while
                    // it is still showing.
                    if (deleteDialog != null && deleteDialog.isShowing()) {
                        deleteDialog.dismiss();
                    }
                }
            });
        }
    }

    public final void updateVisibility() {
        // Zero items also hides the edit button, so edit mode cannot be entered on an empty list.
        if (this.adapter.getCount() > 0) {
            this.listView.setVisibility(View.VISIBLE);
            this.noDataLayout.setVisibility(View.GONE);
            this.editTextView.setVisibility(View.VISIBLE);
        } else {
            this.listView.setVisibility(View.GONE);
            this.noDataLayout.setVisibility(View.VISIBLE);
            this.editTextView.setVisibility(View.GONE);
        }
    }

}
