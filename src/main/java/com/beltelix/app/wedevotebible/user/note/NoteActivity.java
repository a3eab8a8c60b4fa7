/*
 * Shows the user's notes in a list that can be grouped by book or month, sorted, and switched into
 * a multi-select mode for sharing or deleting the checked notes. onCreate builds the views and
 * binds clicks, then initData connects the NoteListAdapter to a NoteSortController whose callbacks
 * filter or reload the list. After each change, updateEmptyState chooses between the list and the
 * empty placeholder. multiSelectMode is the shared flag that setMultiSelectMode keeps in step with
 * the adapter's edit mode and the bottom bar. If the intent carries verses, tapping a note appends
 * those verses to it, and result code 96 is both set on leaving and treated as a reload signal
 * from the editor.
 */
package com.beltelix.app.wedevotebible.user.note;

import app.core.ActionDialog;
import app.core.ActionDialogBuilder;
import app.core.Analytics;
import app.core.ShareLauncher;
import app.core.ServiceLocator;
import app.core.ServiceLocatorRecordsKt;
import app.core.LocalizedStrings;
import app.core.LoadingDialog;
import app.core.EventTracker;
import app.core.Strings;
import app.core.ToastUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.model.BookGroupEntity;
import com.beltelix.app.wedevotebible.model.MonthGroupEntity;
import com.beltelix.app.wedevotebible.model.NoteEntity;
import com.beltelix.app.wedevotebible.model.UserRecordsOrder;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;

import java.util.ArrayList;

public class NoteActivity extends RootActivity implements View.OnClickListener {
	
	/**
	 * Used for both the note editor and the search screen; onActivityResult checks the result code
	 * 96, so either screen can trigger the same reload.
	 */
	private static final int NOTE_EDIT_REQUEST_CODE = 0;

	public CommTopTitleLayout topTitleLayout;
	public ImageView addNoteImageView;
	public TextView multiSelectTextView;
	public RelativeLayout noDataLayout;
	public RelativeLayout dataListLayout;
	public ListView dataListView;
	public NoteListAdapter noteAdapter;
	public ImageView searchImageView;
	public NoteSortController noteGroup;
	public View topLayout;
	public RelativeLayout bottomLayout;
	public TextView shareTextView;
	public TextView deleteTextView;
	public ImageView createNewImageView;
	/**
	 * Read from the intent in initData; a non-empty list puts the screen in attach mode, where
	 * tapping a note adds these verses to it.
	 */
	public ArrayList<Integer> bibleVerses;
	public String chapterUsfm;
	public ArrayList<String> resourceIds;
	/**
	 * Written only by setMultiSelectMode, so it always matches the adapter's edit mode; onClick
	 * and dispatchBackPressed read it to toggle or leave the mode.
	 */
	public boolean multiSelectMode = false;
	/**
	 * Created on the first delete and reused for later ones; onLoadFinished dismisses it only
	 * while it is showing.
	 */
	public LoadingDialog loadingDialog;
	/**
	 * Maps adapter events onto the screen: a tap opens the note, a selection enters multi-select,
	 * and clearing the selection recomputes the empty state; the select-all change is ignored.
	 */
	public final NoteListAdapter.NoteSelectionListener selectionListener = new NoteListAdapter.NoteSelectionListener() {
		@Override
		public void onNoteClicked(NoteEntity note) {
			startNoteEditFromList(note);
		}
		@Override
		public void onNoteSelected(NoteEntity note) {
			setMultiSelectMode(true);
		}
		@Override
		public void onSelectionCleared() {
			onNoteListChanged();
		}
		@Override
		public void onAllSelectionChanged(boolean allSelected) {
		}
	};

	public final void onLoadingCancelled(DialogInterface dialog) {
		noteAdapter.cancelSelectAll();
	}

	public final void loadNotesInBackground() {
		noteAdapter.selectAll();
		postLoadFinished();
	}

	private void postLoadFinished() {
		// View.post queues onLoadFinished on the UI thread, because the worker thread must not
		// touch views; when dataListView is null, the reload and the dialog dismissal do not
		// happen.
		if (dataListView != null) dataListView.post(this::onLoadFinished);
	}

	/**
	 * Reloads in the controller's current order, reattaches the adapter, leaves edit mode, updates
	 * the empty state, and then closes the loading dialog if it is up.
	 */
	public final void onLoadFinished() {
		noteAdapter.loadNotes(noteGroup.getRecordsOrder());
		dataListView.setAdapter(noteAdapter);
		noteAdapter.setEditMode(false);
		onNoteListChanged();
		setMultiSelectMode(false);
		if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
	}

	private void startDeleteSelected() {
		// The adapter work runs on a background thread; the list is refreshed on the UI thread afterwards.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, LocalizedStrings.INSTANCE.getDeleting());
		}
		// Set again on every delete, so cancelling the progress dialog always routes to
		// onLoadingCancelled, which undoes the adapter's select-all.
		loadingDialog.setOnCancelListener((dialog) -> onLoadingCancelled(dialog));
		loadingDialog.show();
		new Thread(this::loadNotesInBackground).start();
	}

	public final void onDeleteConfirmed(View sender) {
		startDeleteSelected();
	}

	public final void onDeleteCancelled(View sender) {
		setMultiSelectMode(false);
	}

	/**
	 * Cancelling the confirm dialog (back key or outside tap) ends multi-select, just as the
	 * negative button does.
	 */
	public final void onDeleteDialogDismissed(DialogInterface dialog) {
		setMultiSelectMode(false);
	}

	private void onNoteListChanged() {
		updateEmptyState();
	}

	private void startNoteEditFromList(NoteEntity note) {
		startNoteEdit(note);
	}

	private void refreshAdapterFromListener() {
		resetNoteAdapter();
	}

	/**
	 * A null note opens the editor with the "noteCreate" flag; otherwise the note itself goes in
	 * as "noteEntity". In attach mode the note's existing verses come first and the new ones are
	 * appended after them. The helper is given resourceIds when they are present. onBackPressed
	 * runs before the editor is launched with the updated note.
	 */
	public final void startNoteEdit(NoteEntity note) {
		Intent intent = new Intent(this, NoteEditActivity.class);
		if (note != null) {
			// Opened with verses to attach: append them to the chosen note and close this screen.
			if (bibleVerses != null && !bibleVerses.isEmpty()) {
				// Copies the note's list, so appending does not touch the note until setVerseList
				// stores the combined list.
				ArrayList verseList = new ArrayList<>(note.getVerseList());
				if (resourceIds == null) verseList.addAll(ServiceLocatorRecordsKt.getVerseHelper(ServiceLocator.INSTANCE).buildVerseList(bibleVerses, chapterUsfm));
				else verseList.addAll(ServiceLocatorRecordsKt.getVerseHelper(ServiceLocator.INSTANCE).buildVerseListWithResources(bibleVerses, resourceIds, chapterUsfm));
				note.setVerseList(verseList);
				onBackPressed();
			}
			intent.putExtra("noteEntity", note);
		} else {
			intent.putExtra("noteCreate", true);
		}
		startActivityForResult(intent, NOTE_EDIT_REQUEST_CODE);
	}

	public final void bindClickListeners() {
		topTitleLayout.getBackTextView().setOnClickListener(this);
		multiSelectTextView.setOnClickListener(this);
		addNoteImageView.setOnClickListener(this);
		createNewImageView.setOnClickListener(this);
		deleteTextView.setOnClickListener(this);
		searchImageView.setOnClickListener(this);
		shareTextView.setOnClickListener(this);
	}
    
    private void initData(){
    	noteAdapter = new NoteListAdapter(this);
    	noteAdapter.setListener(selectionListener);
    	// The controller owns grouping and sort order; every loadNotes call in this class takes
    	// its order from getRecordsOrder.
    	noteGroup = new NoteSortController(this, dataListView, 4, "noteGroup");
    	noteGroup.setListener(new NoteGroupAdapter.NoteGroupListener() {
			@Override
			public void onGroupSelected(String bookId, long monthTime) {
				// A filter is active when there is a book id or a month time of 0 or more, and
				// then the group header is hidden; for example, (null, -1) means no filter and
				// keeps the header.
				noteGroup.setGroupHidden(bookId != null || monthTime >= 0L);
				noteAdapter.setFilter(bookId, monthTime);
				refreshAdapterFromListener();
			}
			@Override
			public void onOrderChanged(UserRecordsOrder order) {
				noteAdapter.loadNotes(order);
				dataListView.setAdapter(noteAdapter);
			}
			@Override
			public void onRetry() {
				if (multiSelectMode) setMultiSelectMode(false);
				multiSelectTextView.setVisibility(View.GONE);
				searchImageView.setVisibility(View.GONE);
			}
			@Override
			public ArrayList<BookGroupEntity> getBookGroups() {
				// Wraps the DAO result in a new ArrayList, so the controller receives its own
				// list.
				return new ArrayList<>(ServiceLocatorRecordsKt.getNoteDao(ServiceLocator.INSTANCE).getBookGroups());
			}
			@Override
			public ArrayList<MonthGroupEntity> getMonthGroups() {
				return new ArrayList<>(ServiceLocatorRecordsKt.getNoteDao(ServiceLocator.INSTANCE).getNotesByMonth(noteGroup.getRecordsOrder()));
			}
		});
    	// Loads notes in the saved order before the group header is set up below.
    	noteAdapter.loadNotes(noteGroup.getRecordsOrder());
    	// Keeps the floating create button drawn above the list.
    	createNewImageView.bringToFront();
    	
    	bibleVerses = (ArrayList<Integer>) getIntent().getSerializableExtra("bibleVerses");
    	resourceIds = (ArrayList<String>) getIntent().getSerializableExtra("ResourceId");
    	chapterUsfm = getIntent().getStringExtra("ChapterUsfm");
    	if (chapterUsfm == null) chapterUsfm = "";
    	// In attach mode the screen only lets the user pick a note: edit, search, add and the
    	// group header are hidden, and refreshGroup is skipped.
    	if (bibleVerses != null && !bibleVerses.isEmpty()) {
    		multiSelectTextView.setVisibility(View.GONE);
    		searchImageView.setVisibility(View.GONE);
    		addNoteImageView.setVisibility(View.GONE);
    		noteGroup.setHeaderVisible(false);
		} else {
			noteGroup.refreshGroup();
		}
	}
    
    public void initViews() {
		topTitleLayout = (CommTopTitleLayout)findViewById(R.id.note_top_title_Layout);
		topTitleLayout.setTitle(Strings.INSTANCE.getMyNotesText());
		addNoteImageView = (ImageView)findViewById(R.id.note_add_note_ImageView);
		multiSelectTextView = (TextView)findViewById(R.id.note_multi_select_TextView);
		createNewImageView = (ImageView)findViewById(R.id.note_exist_create_new_ImageView);
		dataListView = (ListView)findViewById(R.id.note_data_ListView);
		noDataLayout = (RelativeLayout)findViewById(R.id.note_no_data_layout);
		dataListLayout = (RelativeLayout)findViewById(R.id.note_data_list_layout);
		topLayout = findViewById(R.id.note_top_layout);
		searchImageView = (ImageView)findViewById(R.id.note_search_ImageView);
		shareTextView = (TextView)findViewById(R.id.note_share_TextView);
		shareTextView.setText(Strings.INSTANCE.buttonTitleShare());
		deleteTextView = (TextView)findViewById(R.id.note_delete_TextView);
		deleteTextView.setText(Strings.INSTANCE.getDeleteButtonTitle());
    	bottomLayout = (RelativeLayout)findViewById(R.id.note_bottom_layout);
    	TextView textView = (TextView)findViewById(R.id.note_no_data_info_TextView);
    	textView.setText(LocalizedStrings.INSTANCE.getLabelTextNoNote() + "\n" + LocalizedStrings.INSTANCE.getClickButtonAddNoteText());
    	textView = (TextView)findViewById(R.id.note_bible_verse_TextView);
    	textView.setText(LocalizedStrings.INSTANCE.getDefaultNoteVerseText() + "\n" + LocalizedStrings.INSTANCE.getLabelTextNoteDefaultBook());
    	multiSelectTextView.setText(LocalizedStrings.INSTANCE.getButtonTitleEdit());
    }
    
    /**
     * Switches between browse and multi-select. Multi-select hides the create button and slides up
     * the share/delete bar; browsing reverses this with the opposite animation and swaps the
     * Edit/Cancel label. Search shows only while browsing with at least one note. It uses
     * noteAdapter, so it needs initData to have run first.
     */
    public void setMultiSelectMode(boolean multiSelect) {
    	if (!multiSelect) {
    		createNewImageView.setVisibility(View.VISIBLE);
    		multiSelectTextView.setText(LocalizedStrings.INSTANCE.getButtonTitleEdit());
    		bottomLayout.setVisibility(View.GONE);
    		Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_to_bottom);
    		bottomLayout.startAnimation(animation);
    		if (noteAdapter.getCount() == 0) searchImageView.setVisibility(View.GONE);
    		else searchImageView.setVisibility(View.VISIBLE);
		} else {
			createNewImageView.setVisibility(View.GONE);
			multiSelectTextView.setText(Strings.INSTANCE.getButtonTitleCancel());
			bottomLayout.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_from_bottom);
    		bottomLayout.startAnimation(animation);
    		searchImageView.setVisibility(View.GONE);
		}
    	noteAdapter.setEditMode(multiSelect);
    	multiSelectMode = multiSelect;
    }

    /**
     * With notes, the list and its controls are shown. With none and no filter, the "no notes"
     * placeholder replaces everything. With none while a filter hides the group header, the views
     * stay as they are, so an empty filter result does not show the "no notes" placeholder.
     */
    public final void updateEmptyState() {
		if (noteAdapter.getCount() == 0) {
			if (!noteGroup.isGroupHidden()) {
				noDataLayout.setVisibility(View.VISIBLE);
				dataListLayout.setVisibility(View.GONE);
				topLayout.setVisibility(View.GONE);
				multiSelectTextView.setVisibility(View.GONE);
				searchImageView.setVisibility(View.GONE);
				noteGroup.setHeaderVisible(false);
			}
		} else {
			noDataLayout.setVisibility(View.GONE);
			dataListLayout.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.VISIBLE);
			multiSelectTextView.setVisibility(View.VISIBLE);
			searchImageView.setVisibility(View.VISIBLE);
			noteGroup.setHeaderVisible(true);
		}
	}
    
    public final void showDeleteConfirm() {
    	ActionDialogBuilder dialogBuilder = new ActionDialogBuilder(
    		Strings.INSTANCE.getLabelDeletePrompt(),
    		Strings.INSTANCE.getMessageConfirmRemoveFile()
    	);
    	dialogBuilder.setPositiveListener((sender) -> onDeleteConfirmed(sender) );
    	dialogBuilder.setNegativeListener((sender) ->  onDeleteCancelled(sender) );
    	ActionDialog actionDialog = new ActionDialog(this, dialogBuilder);
    	actionDialog.setOnCancelListener((dialog) -> onDeleteDialogDismissed(dialog) );
    	actionDialog.show();
    	actionDialog.updateLayout();
    }
    
    /**
     * Reattaching the adapter makes the list redraw from the adapter's current data; the empty
     * state is then rechecked against it.
     */
    public final void resetNoteAdapter() {
        dataListView.setAdapter(noteAdapter);
    	updateEmptyState();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result 96 reloads the notes and scrolls back to the first visible row, so edits appear
		// without jumping to the top; when the result is not 96, request 1000 only ends
		// multi-select.
		if (resultCode == 96){
			int pos = dataListView.getFirstVisiblePosition();
			noteAdapter.loadNotes(noteGroup.getRecordsOrder());
			dataListView.setAdapter(noteAdapter);
			dataListView.setSelection(pos);
			updateEmptyState();
		}else if (requestCode == 1000) {
			setMultiSelectMode(false);
		}
	}

	/**
	 * Compares the clicked view by identity against each bound view and returns after the first
	 * match.
	 */
	@Override
	public void onClick(View v) {
		if (v == topTitleLayout.getBackTextView()) {
        	// Sets 96, the same code this screen takes as a reload signal from its own editor.
        	setResult(96);
    		onBackPressed();
    		return;
        }
    	if (v == multiSelectTextView) {
    		setMultiSelectMode(!multiSelectMode);
    		return;
		}
    	if (v == deleteTextView) {
    		// Delete and share both need at least one checked note; otherwise they show the same
    		// "select a note" toast.
    		if (noteAdapter.getCheckedCount() > 0) showDeleteConfirm();
    		else ToastUtils.show(LocalizedStrings.INSTANCE.getPleaseSelectNote(), false);
    		return;
		}
    	
    	if (v == addNoteImageView || v == createNewImageView) {
    		startNoteEdit(null);
    		return;
		}
    	if (v == searchImageView) {
    		Intent intent = new Intent(this, NoteSearchActivity.class);
			startActivityForResult(intent, NOTE_EDIT_REQUEST_CODE);
			return;
		}
    	if (v == shareTextView) {
    		if (noteAdapter.getCheckedCount() == 0) {
    			ToastUtils.show(LocalizedStrings.INSTANCE.getPleaseSelectNote(), false);
    			return;
			}
    		// Shares the adapter's text for the checked notes, tagged as a note share for
    		// analytics.
    		new ShareLauncher(this, noteAdapter.getSelectedText(), Analytics.SHARE_NOTE).show();
		}
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If launchLoading returns true, the method returns before any view exists, so every view
		// field stays null.
		if (launchLoading()) return;
        setContentView(R.layout.activity_note_layout);
        initViews();
		EventTracker.INSTANCE.logViewMyNotes();
        bindClickListeners();
        initData();
        // Only group index 0 attaches the adapter and checks the empty state here; for other
        // indexes the list is not attached in onCreate.
        if (noteGroup.getGroupIndex() == 0) {
        	resetNoteAdapter();
		}
	}

	@Override
	public void dispatchBackPressed() {
		if (multiSelectMode) {
			setMultiSelectMode(false);
		} else if (noteGroup.handleBack()) {
			setResult(96);
			super.dispatchBackPressed();
		}
	}
}
