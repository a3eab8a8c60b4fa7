/*
 * Lists downloads that are still in progress through a DownloadingAdapter, filtered by a tab index
 * (0 or 1) and by an optional "channelId" intent extra. It offers a Start all/Pause all button, a
 * confirmed Cancel all, and tab switching; the adapter reports changes through downloadListener,
 * which updates the button label, the empty state and the list. When channelId is 0 or more, the
 * tab selector is hidden and the tab defaults to 0. onDestroy releases the adapter.
 */
package com.beltelix.app.wedevotebible.user.download;

import app.core.ActionDialog;
import app.core.ActionDialogBuilder;
import app.core.DownloadTaskListener;
import app.core.DownloadingAdapter;
import app.core.NetworkState;
import app.core.ServiceLocator;
import app.core.ServiceLocatorDownloadsKt;
import app.core.ServiceLocatorGroupsKt;
import app.core.Strings;
import app.core.ThemeUtils;
import app.core.DownloadRepository;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;

import java.util.Locale;

public class DownloadingActivity extends RootActivity implements View.OnClickListener {
	public DownloadingAdapter adapter;
	public ListView listView;
	public TextView startAllButton;
	public TextView cancelButton;
	public TextView sizeTextView;
	public LinearLayout mainLayout;
	public RelativeLayout emptyLayout;
	public TextView selectArticleTextView;
	public TextView selectBibleTextView;
	public View selectView;
	public long channelId;
	public int selectedTab = 0;

	/**
	 * Adapter callbacks: only onStateChanged posts to the UI thread, onTasksChanged redraws the
	 * whole screen through updateUi, and onProgressChanged only rebinds the rows.
	 */
	public DownloadTaskListener downloadListener = new DownloadTaskListener() {
		@Override
		public void onStateChanged() {
			runOnUiThread(() -> {
				// The label offers Pause all only when every task is active; otherwise it offers
				// Start all.
				if (adapter.allActive()) {
					startAllButton.setText(Strings.INSTANCE.buttonTitlePauseAll());
				} else {
					startAllButton.setText(Strings.INSTANCE.buttonTitleStartAll());
				}
			});
		}

		@Override
		public void onTasksChanged() {
			updateUi();
		}

		@Override
		public void onTaskStateChanged(int downloadId, boolean isDownloading) {
		}

		@Override
		public void onTaskFailed(String documentId, String title, String error) {
		}

		@Override
		public void onProgressChanged(int totalProgress) {
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (launchLoading()) return;
		setContentView(R.layout.activity_downloading_layout);
		initViews();
		// Defaults to -1 when the extra is absent; a negative value leaves the tab selector
		// visible and lets the tab be chosen below.
		channelId = getIntent().getLongExtra("channelId", -1);
		adapter = new DownloadingAdapter(this, channelId);
		adapter.setListener(downloadListener);
		// The account count comes from the DAO only for a logged-in user; if the lookup throws,
		// the error is printed and the count stays 0.
		long account_cnt = 0;
		if (ServiceLocatorGroupsKt.getUserState(ServiceLocator.INSTANCE).isLoggedIn()) {
			try {
				account_cnt = ServiceLocatorDownloadsKt.downloadInfoDao(ServiceLocator.INSTANCE).getDownloadingCount();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// Open the second tab when only its downloads are pending
		if (channelId < 0 && account_cnt == 0 && DownloadRepository.getDownloadCount() > 0) {
			// For example, channelId -1, an account count of 0 and a repository count of 2 select
			// tab 1.
			selectedTab = 1;
		}
		// The adapter is loaded for the chosen tab before it is attached, so the first layout
		// already shows the right rows.
		adapter.refresh(selectedTab);
		listView.setAdapter(adapter);

		startAllButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		selectArticleTextView.setOnClickListener(this);
		selectBibleTextView.setOnClickListener(this);

		updateUi();
		updateTabs();
	}

	public void initViews() {
		sizeTextView = findViewById(R.id.download_size_tv);
		listView = findViewById(R.id.downloading_listview);
		startAllButton = findViewById(R.id.downloading_expandable_item_start_all_button);
		cancelButton = findViewById(R.id.downloading_expandable_item_cancel);
		cancelButton.setText(Strings.INSTANCE.buttonTitleCancel());
		emptyLayout = findViewById(R.id.downloading_expandable_item_empty_layout);
		mainLayout = findViewById(R.id.downloading_expandable_main_layout);
		selectView = findViewById(R.id.downloading_select_view);
		TextView emptyTextView = findViewById(R.id.downloading_expandable_empty_textView);
		emptyTextView.setText(Strings.INSTANCE.getNoContentMessage());
		selectArticleTextView = findViewById(R.id.downloading_select_article_textView);
		selectBibleTextView = findViewById(R.id.downloading_select_bible_textView);
		selectBibleTextView.setText(Strings.INSTANCE.segmentBibleRelative());
		selectArticleTextView.setText(Strings.INSTANCE.getTabTitleResource());
	}

	/**
	 * With at least one row, the count is put into the format string using Locale.US and the
	 * Start/Pause label is resynced; with zero rows only the empty layout stays visible.
	 */
	public final void updateUi() {
		int count = adapter.getCount();
		if (count > 0) {
			sizeTextView.setText(String.format(Locale.US, Strings.INSTANCE.getMessageDownloadingItemFormat(), count));
			mainLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (adapter.allActive()) {
				startAllButton.setText(Strings.INSTANCE.buttonTitlePauseAll());
			} else {
				startAllButton.setText(Strings.INSTANCE.buttonTitleStartAll());
			}
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}
	}

	public final void showCancelDialog() {
		ActionDialogBuilder builder = new ActionDialogBuilder(Strings.INSTANCE.getLabelDeletePrompt(),
				Strings.INSTANCE.getCancelAllDownloadsConfirmMessage());
		builder.setOnConfirmListener(this::onCancelAllConfirmed);
		ActionDialog dialog = new ActionDialog(this, builder);
		dialog.show();
		// updateLayout is called after show.
		dialog.updateLayout();
	}

	/**
	 * Redraws right after cancelling so the empty state appears without waiting for an adapter
	 * callback.
	 */
	public final void onCancelAllConfirmed(View v) {
		adapter.cancelAll();
		updateUi();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (launchLoading()) return;
	}

	public final void waitForNetworkAndRun() {
		// adapter.startAll is not called directly but handed to NetworkState.runWithNetworkCheck
		// as the callback.
		NetworkState.runWithNetworkCheck(this, this::runAdapterAction);
	}

	public final void runAdapterAction() {
		adapter.startAll();
	}

	@Override
	public void onClick(View v) {
		if (launchLoading()) return;
		if (v == startAllButton) {
			String startAllTitle = Strings.INSTANCE.buttonTitleStartAll();
			// The button's current text serves as its state. The label is switched before the
			// action runs so it changes at once, and text that matches neither title does nothing.
			if (startAllButton.getText().toString().equals(startAllTitle)) {
				startAllButton.setText(Strings.INSTANCE.buttonTitlePauseAll());
				waitForNetworkAndRun();
			} else if (startAllButton.getText().toString().equals(Strings.INSTANCE.buttonTitlePauseAll())) {
				startAllButton.setText(startAllTitle);
				adapter.pauseAll();
			}
		} else if (v == cancelButton) {
			showCancelDialog();
		} else if (v == selectArticleTextView) {
			// Clicking the tab already selected returns early, so the adapter is not reloaded for
			// no change.
			if (selectedTab == 0) return;
			selectedTab = 0;
			updateTabs();
			adapter.refresh(selectedTab);
			updateUi();
		} else if (v == selectBibleTextView) {
			if (selectedTab == 1) return;
			selectedTab = 1;
			updateTabs();
			adapter.refresh(selectedTab);
			updateUi();
		}
	}

	@Override
	public void onDestroy() {
		// Null when onCreate returned early through launchLoading.
		if (adapter != null)
			adapter.release();
		super.onDestroy();
	}

	private void updateTabs() {
		// In a single-channel view the tab selector is hidden and no tab colors are applied.
		if (channelId >= 0) {
			selectView.setVisibility(View.GONE);
			return;
		}
		// Same color scheme as the download manager's tabs: neutral_10_color_light for the
		// selected tab, and the themed neutral_01 color for the other.
		if (selectedTab == 0) {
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
