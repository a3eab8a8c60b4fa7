/*
 * Shows the matches for a number passed in the intent, first as one row per book, then as a
 * selectable verse list for a chosen book. onCreate reads the extras, wires the views, shows a
 * non-cancellable loading dialog and starts a thread that fills the book adapter; updateResults
 * then refreshes the list and count on the UI thread and dismisses the dialog. Tapping a book row
 * swaps the list to the verse adapter through showResults. Back navigation first clears any verse
 * selection, then swaps back to the book rows. The copy and share buttons act on the selected
 * verse text.
 */
package com.beltelix.app.wedevotebible.snparsing;

import app.core.Analytics;
import app.core.ShareLauncher;
import app.core.DictType;
import app.core.LoadingDialog;
import app.core.SelectionListener;
import app.core.Strings;
import app.core.ToastUtils;
import app.core.VerseSelectAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.ralterix.lib.tools.singleton.SPSingleton;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.model.SnBibleEntity;

import java.util.ArrayList;
import java.util.Locale;

public class RelativeDictActivity extends RootActivity implements View.OnClickListener {
	public TextView copyText;
	public TextView selectAllText;
	public TextView shareText;
	public RelativeLayout controlLayout;
	public TextView resultCountText;
	public ListView resultList;
	public String snNumber;
	/**
	 * Stays null when the intent has no extras; the adapter then loads with its default dictionary
	 * type.
	 */
	public DictType snType;
	public boolean isNewTestament = false;
	public SnRelativeResultAdapter resultAdapter;
	public VerseSelectAdapter verseAdapter;
	public LoadingDialog loadingDialog = null;
	public int textSize = 16;
	/**
	 * True while the verse adapter is attached to the list; dispatchBackPressed uses it to decide
	 * what back does.
	 */
	public boolean showingResults = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When launchLoading returns true, the rest of the setup is skipped.
		if (launchLoading()) {
			return;
		}
		setContentView(R.layout.activity_relative_dict_number_layout);
		// Order matters: the views must exist before the listeners reference them, and snNumber
		// must be read before the thread starts, since loadResults does nothing without snNumber
		// and resultAdapter.
		findViews();
		readIntentExtras(getIntent());
		setClickListeners();
		setupResultList();
		new Thread(this::loadResults).start();
	}

	public void findViews() {
		resultCountText = (TextView) findViewById(R.id.sn_relative_search_result_count_textview);
		resultList = (ListView) findViewById(R.id.sn_relative_result_listview);
		controlLayout = (RelativeLayout) findViewById(R.id.sn_relative_control_layout);
		copyText = (TextView) findViewById(R.id.sn_relative_copy_TextView);
		copyText.setText(Strings.INSTANCE.getCopyButtonTitle());
		selectAllText = (TextView) findViewById(R.id.sn_relative_select_all_TextView);
		selectAllText.setText(Strings.INSTANCE.buttonTitleSelectAll());

		shareText = (TextView) findViewById(R.id.sn_relative_share_TextView);
		shareText.setText(Strings.INSTANCE.buttonTitleShare());
	}

	private void readIntentExtras(Intent intent) {
		snNumber = intent.getStringExtra("SNNumberFlag");
		isNewTestament = intent.getBooleanExtra("isNewTestament", false);
		// snType is read from the extras Bundle, so a missing Bundle leaves it unset.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			snType = (DictType) bundle.get("SNType");
		}
	}

	private void setupResultList() {
		// The verse text size comes from preferences, with 16 as the default.
		textSize = SPSingleton.getInstance().getInt("OriginalTextSize", 16);
		resultAdapter = new SnRelativeResultAdapter(this);
		verseAdapter = new VerseSelectAdapter(this);
		verseAdapter.setTextSize(textSize);
		verseAdapter.setSelectionListener(new SelectionListener() {
			@Override
			public void onSelectAllChanged(boolean selectAll) {
				selectAllText.setText(selectAll
					? Strings.INSTANCE.getUnselectAllButton()
					: Strings.INSTANCE.buttonTitleSelectAll());
			}

			@Override
			public void onControlVisibilityChanged(boolean visible) {
				controlLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
		// Tapping a book row calls showResults with that book's verses.
		resultAdapter.setChapterListener(this::showResults);
		resultList.setAdapter(resultAdapter);

		// The dialog cannot be cancelled by the user; only updateResults dismisses it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, Strings.INSTANCE.messageSearchHud());
		}
		loadingDialog.setCancelable(false);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public final void setClickListeners() {
		copyText.setOnClickListener(this);
		selectAllText.setOnClickListener(this);
		shareText.setOnClickListener(this);
	}

	// Runs on a background thread, then updates the list on the UI thread
	public final void loadResults() {
		// Without snNumber nothing is loaded, updateResults is never posted and the dialog stays
		// shown.
		if (snNumber != null && resultAdapter != null) {
			resultAdapter.loadEntities(snNumber, snType, isNewTestament);
			runOnUiThread(this::updateResults);
		}
	}

	public final void updateResults() {
		resultAdapter.notifyDataSetChanged();
		// The dialog is dismissed only while the activity is still alive.
		if (!isFinishing() && !isDestroyed()
			&& loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// The count is the number of matched verses across all books, not the number of book rows.
		resultCountText.setText(String.format(Locale.US,
			Strings.INSTANCE.getRelativeDictResultAndroid(),
			snNumber, Strings.INSTANCE.tabTitleBible(),
			resultAdapter.getEntityCount()));

		if (resultAdapter.getCount() > 0) {
			resultList.setSelection(0);
		}
	}

	/**
	 * Replaces the book list with the chosen book's verses; the count text then shows the book
	 * title and that book's verse count.
	 */
	public final void showResults(String chapterTitle, ArrayList<SnBibleEntity> verseEntities) {
		verseAdapter.setData(snNumber, snType, verseEntities);
		resultList.setAdapter(verseAdapter);
		showingResults = true;
		resultCountText.setText(String.format(Locale.US,
			Strings.INSTANCE.getRelativeDictResultAndroid(),
			snNumber, chapterTitle, verseEntities.size()));
	}

	@Override
	public void onClick(View v) {
		// An empty selection does nothing; otherwise the text is copied, the selection is cleared
		// and the control bar is hidden.
		if (v == copyText) {
			String copyText = verseAdapter.getSelectedText();
			if (!copyText.isEmpty()) {
				ToastUtils.copyToClipboard(copyText);
				verseAdapter.clearSelection();
				controlLayout.setVisibility(View.GONE);
			}
		} else if (v == selectAllText) {
			verseAdapter.selectAll();
		} else if (v == shareText) {
			String shareContent = verseAdapter.getSelectedText();
			if (!shareContent.isEmpty()) {
				ShareLauncher installer = new ShareLauncher(this, shareContent, Analytics.SN_RELATIVE);
				installer.show();
				verseAdapter.clearSelection();
				controlLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void dispatchBackPressed() {
		// While verses are shown, back first clears the selection. Only when clearSelection
		// returns false is the book list restored with its overall count. In both cases the
		// control bar is hidden.
		if (showingResults) {
			if (!verseAdapter.clearSelection()) {
				showingResults = false;
				resultList.setAdapter(resultAdapter);
				resultCountText.setText(String.format(Locale.US,
					Strings.INSTANCE.getRelativeDictResultAndroid(),
					snNumber, Strings.INSTANCE.tabTitleBible(),
					resultAdapter.getEntityCount()));
			}
			controlLayout.setVisibility(View.GONE);
		} else {
			super.dispatchBackPressed();
		}
	}
}
