/*
 * Shows the user's downloaded content in a two-tab list held by DownloadedTab, with an Edit/Done
 * toggle and a bottom bar that shows the pending download count and opens DownloadingActivity.
 * onCreate finds the views, builds the tab, wires the clicks, then registers with
 * KmmDownloadHelper and a new DownloadManager, whose callbacks lead back to updateBottomInfo or to
 * a list refresh. The fields editMode and selectedPosition are the shared state that setEditMode,
 * updateBottomInfo and updateTabColors read. onDestroy releases the manager and removes the helper
 * listener that setupDownloadManager added.
 */
package com.beltelix.app.wedevotebible.user.download;

import app.core.DownloadRepository;
import app.core.DownloadManager;
import app.core.ServiceLocator;
import app.core.ServiceLocatorDownloadsKt;
import app.core.ServiceLocatorGroupsKt;
import app.core.Strings;
import app.core.ThemeUtils;
import app.core.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.devotion.KmmDownloadHelper;

public class DownloadManagerActivity extends RootActivity implements View.OnClickListener {
	public TextView editTextView;
	public View bottomLayout;
	public DownloadManager downloadManager;
	public ViewGroup mainLayout;
	public TextView selectArticleTextView;
	public TextView selectBibleTextView;
	public View selectView;
	public TextView infoTextView;
	public DownloadedTab downloadedTab;
	public boolean editMode = false;
	public int selectedPosition = 0;

	/**
	 * Shared helper instance; downloadListener is added to it in setupDownloadManager and removed
	 * in onDestroy, so the activity stops receiving its callbacks once destroyed.
	 */
	public final KmmDownloadHelper downloadHelper = KmmDownloadHelper.getInstance();
	public final KmmDownloadHelper.DownloadListener downloadListener = new KmmDownloadHelper.DownloadListener() {
		@Override
		public void onDownloadFinished(String documentId) {
			// Posts to the UI thread because updateBottomInfo changes view visibility and text.
			runOnUiThread(() -> refreshBottomInfo());
		}

		@Override
		public void onDownloadStarted(String documentId) {

		}

		@Override
		public void onStateChanged(String documentId, int state) {
			runOnUiThread(() -> refreshBottomInfo());
		}

		@Override
		public void onProgressChanged(String documentId, int progress) {

		}

		@Override
		public void onDataChanged() {
			// Skips the list refresh while launchLoading() is true; updateBottomInfo checks the
			// same flag.
			if (launchLoading()) return;
			downloadedTab.notifyDataChanged();
		}

		private void refreshBottomInfo() {
			updateBottomInfo();
		}
	};

	private void bindListeners() {
		bottomLayout.setOnClickListener(this);
		editTextView.setOnClickListener(this);
		selectArticleTextView.setOnClickListener(this);
		selectBibleTextView.setOnClickListener(this);
		downloadedTab.setListener(new DownloadedTab.EmptyStateListener() {
			@Override
			public void onEmptyChanged(boolean editable) {
				// The tab reports whether it has editable content; the Edit button is hidden when
				// there is nothing to edit.
				if (editable)
					editTextView.setVisibility(View.VISIBLE);
				else
					editTextView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (launchLoading()) return;
		setContentView(R.layout.activity_download);
		findViews();
		// The tab must exist before bindListeners sets its listener and before setEditMode
		// forwards the mode to it.
		downloadedTab = new DownloadedTab(this);
		mainLayout.addView(downloadedTab.getView());
		bindListeners();
		// Matches the default selectedPosition of 0, so the first tab is shown and highlighted on
		// launch.
		downloadedTab.setSelectedPosition(0);
		updateTabColors();
		updateBottomInfo();
		setupDownloadManager();
		// Applies the initial mode (false): the label becomes Edit, the tab selector shows, and
		// the bottom bar is recomputed.
		setEditMode(editMode);
	}

	public void findViews() {
		editTextView = findViewById(R.id.download_TextView_Edit);
		bottomLayout = findViewById(R.id.download_bottom_layout);
		mainLayout = findViewById(R.id.download_main_layout);
		selectArticleTextView = findViewById(R.id.download_select_article_textView);
		selectBibleTextView = findViewById(R.id.download_select_bible_textView);
		selectView = findViewById(R.id.download_select_view);
		infoTextView = findViewById(R.id.download_info_TextView);
		selectBibleTextView.setText(Strings.INSTANCE.segmentBibleRelative());
		selectArticleTextView.setText(Strings.INSTANCE.getTabTitleResource());
		editTextView.setText(Strings.INSTANCE.buttonTitleEdit());
	}

	public final void setupDownloadManager() {
		downloadHelper.addListener(downloadListener);
		downloadManager = new DownloadManager(this);
		downloadManager.setDownloadListener(new DownloadManager.DownloadListener() {
			@Override
			public void onDocumentRemoved(String documentId) {
				updateBottomInfo();
			}

			@Override
			public void onDocumentAdded(String documentId, int downloadSize) {
				updateBottomInfo();
			}

			@Override
			public void onStateChanged(String documentId, int documentState, boolean forceStop) {
				// Only state value 4 refreshes the count; other states, progress, queue and path
				// changes are ignored here.
				if (documentState == 4)
					updateBottomInfo();
			}

			@Override
			public void onProgressChanged(String documentId, int downloadSize) {
			}

			@Override
			public void onQueueChanged() {
			}

			@Override
			public void onPathChanged(String path) {
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (launchLoading()) return;
		// Reloads the list after any returning activity, whatever the request or result code.
		downloadedTab.refreshList();
	}

	@Override
	public void onClick(View v) {
		if (launchLoading()) return;
		if (v == editTextView) {
			setEditMode(!editMode);
		} else if (v == bottomLayout) {
			ToastUtils.openActivity(this, DownloadingActivity.class);
		} else if (v == selectArticleTextView) {
			// The tab and the field are both updated so that updateTabColors, which reads
			// selectedPosition, highlights the same tab the list shows.
			downloadedTab.setSelectedPosition(0);
			selectedPosition = 0;
			updateTabColors();
		} else if (v == selectBibleTextView) {
			downloadedTab.setSelectedPosition(1);
			selectedPosition = 1;
			updateTabColors();
		}
	}

	/**
	 * Edit mode shows Done and hides the tab selector. The field is set before updateBottomInfo
	 * because that method hides the bar while editMode is true.
	 */
	public void setEditMode(boolean editMode) {
		if (editMode) {
			editTextView.setText(Strings.INSTANCE.buttonTitleDone());
			selectView.setVisibility(View.GONE);
		} else {
			editTextView.setText(Strings.INSTANCE.buttonTitleEdit());
			selectView.setVisibility(View.VISIBLE);
		}
		this.editMode = editMode;
		downloadedTab.setEditMode(editMode);
		updateBottomInfo();
	}

	/**
	 * The count is the repository count plus, for a logged-in user only, the DAO's downloading
	 * count. For example, 3 local and 2 account downloads give the label followed by "(5)". A
	 * total of zero hides the bar, and edit mode hides it even when the count is not zero. Any
	 * Throwable from these lookups also hides the bar instead of crashing.
	 */
	public final void updateBottomInfo() {
		if (launchLoading()) return;
		try {
			long downloadCount = DownloadRepository.getDownloadCount();
			if (ServiceLocatorGroupsKt.getUserState(ServiceLocator.INSTANCE).isLoggedIn()) {
				downloadCount += ServiceLocatorDownloadsKt.downloadInfoDao(ServiceLocator.INSTANCE).getDownloadingCount();
			}
			if (downloadCount == 0) {
				bottomLayout.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
				infoTextView.setText(Strings.INSTANCE.getDownloadList() + "(" + downloadCount + ")");
			}
		} catch (Throwable ignored) {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (launchLoading()) return;
		updateBottomInfo();
		downloadedTab.refreshList();
	}

	@Override
	public void onDestroy() {
		// Null when onCreate returned early through launchLoading, since setupDownloadManager
		// never ran.
		if (downloadManager != null)
			downloadManager.release();
		if (downloadHelper != null) {
			downloadHelper.removeListener(downloadListener);
		}
		super.onDestroy();
	}

	@Override
	public void dispatchBackPressed() {
		// While editing, Back only leaves edit mode; a second press goes to the normal back
		// handling.
		if (editMode)
			setEditMode(false);
		else
			super.dispatchBackPressed();
	}

	/**
	 * The selected tab always gets neutral_10_color_light, whatever the theme, while the other tab
	 * uses the light or dark neutral_01 color for the current theme. Any selectedPosition other
	 * than 0 is drawn as the second tab selected.
	 */
	public final void updateTabColors() {
		if (selectedPosition == 0) {
			selectArticleTextView.setSelected(true);
			selectArticleTextView
					.setTextColor(getResources().getColor(R.color.neutral_10_color_light));
			selectBibleTextView.setSelected(false);
			if (ThemeUtils.isLightTheme()) {
				selectBibleTextView.setTextColor(getResources()
						.getColor(R.color.neutral_01_color_light));
			} else {
				selectBibleTextView.setTextColor(getResources()
						.getColor(R.color.neutral_01_color_dark));
			}
		} else {
			selectArticleTextView.setSelected(false);
			if (ThemeUtils.isLightTheme()) {
				selectArticleTextView.setTextColor(getResources()
						.getColor(R.color.neutral_01_color_light));
			} else {
				selectArticleTextView.setTextColor(getResources()
						.getColor(R.color.neutral_01_color_dark));
			}
			selectBibleTextView.setSelected(true);
			selectBibleTextView
					.setTextColor(getResources().getColor(R.color.neutral_10_color_light));
		}
	}
}
