/*
 * Guides the user from a book, to a chapter, to verses across three pager tabs, and returns the
 * chosen verses to the caller. bookUsfm and currentChapter are the shared state. Picking a book
 * resets the chapter to 1 and opens the chapter tab. Tapping a chapter number opens the verse tab.
 * refreshVerses reloads the chapter grid and verse list from that state. showTab keeps the tab
 * headers and the pager in step, whether a tab was clicked or a page was swiped. Save returns the
 * selection with result code 51 and a "book.chapter" string.
 */
package com.beltelix.app.wedevotebible.user.note;

import app.core.BibleApiFacade;
import app.core.BookCatalogView;
import app.core.BookSelectionListener;
import app.core.ChapterVerseAdapter;
import app.core.LocalizedStrings;
import app.core.ServiceLocator;
import app.core.SelectedVerseAdapter;
import app.core.ToastUtils;
import app.core.VerseRef;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.ViewPagerActivity;
import com.beltelix.app.wedevotebible.model.BibleBookEntity;
import com.beltelix.app.wedevotebible.model.BibleVerseEntity;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;

import java.util.ArrayList;

public class NoteAddVersesActivity extends ViewPagerActivity implements View.OnClickListener {

	/** The tab labels' colours: a plain one and the chosen one. */
	public static final class Colors {
		public static final int TEXT_NORMAL = 0xFF6B7280;
		public static final int TEXT_SELECTED = 0xFF14171D;
	}

	/**
	 * These indexes match the page positions in TabPagerAdapter and the branches in showTab, which
	 * onCreate and selectBook also call with the literal values.
	 */
	public final int bookTabIndex = 0;
	public final int chapterTabIndex = 1;
	public final int verseTabIndex = 2;

	public CommTopTitleLayout topTitleLayout;
	public FrameLayout bookTabLayout;
	public TextView bookTabTextView;
	public TextView bookTabFlag;
	public FrameLayout chapterTabLayout;
	public TextView chapterTabTextView;
	public TextView chapterTabFlag;
	public FrameLayout verseTabLayout;
	public TextView verseTabTextView;
	public TextView verseTabFlag;
	public ViewPager contentViewPager;
	public TextView saveTextView;

	public ChapterVerseAdapter verseGridAdapter;
	public GridView verseGridView;
	/**
	 * 1-based and set back to 1 each time a new book is picked.
	 */
	public int currentChapter = 1;
	public BibleBookEntity currentBook;
	/**
	 * Combined with currentChapter to form chapter keys; for example, "GEN" and 3 give "GEN.3".
	 */
	public String bookUsfm;
	public BookCatalogView bookList;
	public SelectedVerseAdapter selectedVerseAdapter;
	public ListView selectedVerseListView;

	@Override
	public void onClick(View v) {
		if (v == bookTabLayout) {
			showTab(bookTabIndex);
		} else if (v == chapterTabLayout) {
			showTab(chapterTabIndex);
		} else if (v == verseTabLayout) {
			showTab(verseTabIndex);
		} else if (v == saveTextView) {
			// Saving with no verse chosen does not close the screen; it shows a toast and switches
			// to the verse tab.
			if (selectedVerseAdapter.getSelectedVerses().size() == 0) {
				ToastUtils.show(LocalizedStrings.INSTANCE.getScriptureNotSelectedMessage(), false);
				showTab(verseTabIndex);
			} else {
				finishWithSelection();
			}
		}
	}

	/**
	 * Serves three views that are built once. instantiateItem adds the same prebuilt view, and
	 * destroyItem removes it, so each page keeps its objects and state. isViewFromObject works
	 * because the returned key is the view itself. Any position other than 0 or 1 maps to the
	 * verse list.
	 */
	public class TabPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (position == 0) {
				container.removeView(bookList.getRootView());
			} else if (position == 1) {
				container.removeView(verseGridView);
			} else if (position == 2) {
				container.removeView(selectedVerseListView);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View layout = null;
			if (position == 0) {
				layout = bookList.getRootView();
			} else if (position == 1) {
				layout = verseGridView;
			} else {
				layout = selectedVerseListView;
			}
			container.addView(layout);
			return layout;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (launchLoading()) return;
		setContentView(R.layout.activity_bible_index_layout);
		initTopViews();
		loadBookFromIntent(getIntent());
		saveTextView.setVisibility(View.VISIBLE);
		bindTabClickListeners();
		// The pager's pages are the views made here, so they stand before its adapter is set.
		initBookAndVerseViews();
		initViewPager();
		// Starts on the book tab and loads chapter 1 of the starting book into the grid and verse
		// list.
		showTab(0);
		refreshVerses();
	}

	public void initTopViews() {
		topTitleLayout = (CommTopTitleLayout) findViewById(R.id.bible_index_top_title_layout);
		topTitleLayout.setTitle(LocalizedStrings.INSTANCE.getCatalogLabel());
		bookTabTextView = (TextView) findViewById(R.id.bible_index_tab_book_TextView);
		bookTabTextView.setText(LocalizedStrings.INSTANCE.getLabelTextVolumn());
		bookTabFlag = (TextView) findViewById(R.id.bible_index_tab_book_flag);
		bookTabLayout = (FrameLayout) findViewById(R.id.bible_index_tab_book_Layout);
		chapterTabTextView = (TextView) findViewById(R.id.bible_index_tab_chapter_TextView);
		chapterTabTextView.setText(LocalizedStrings.INSTANCE.getChapterLabel());
		chapterTabFlag = (TextView) findViewById(R.id.bible_index_tab_chapter_flag);
		chapterTabLayout = (FrameLayout) findViewById(R.id.bible_index_tab_chapter_layout);
		verseTabTextView = (TextView) findViewById(R.id.bible_index_tab_verse_TextView);
		verseTabTextView.setText(LocalizedStrings.INSTANCE.label_text_verse());
		verseTabFlag = (TextView) findViewById(R.id.bible_index_tab_verse_flag);
		verseTabLayout = (FrameLayout) findViewById(R.id.bible_index_tab_verse_layout);
		saveTextView = (TextView) findViewById(R.id.bible_index_save_TextView);
		contentViewPager = (ViewPager) findViewById(R.id.bible_index_content_ViewPager);
		saveTextView.setText(LocalizedStrings.INSTANCE.buttonTitleSure());
	}

	public final void loadBookFromIntent(Intent intent) {
		// A null intent leaves bookUsfm null.
		if (intent != null) {
			bookUsfm = intent.getStringExtra("BookUsfm");
			// Without a book from the caller, fall back to Genesis, or Matthew when Genesis is not available.
			if (bookUsfm == null) {
				// parseBookChapter splits the "book.chapter" string, and only the book part is
				// kept.
				bookUsfm = VerseRef.parseBookChapter(ServiceLocator.INSTANCE.getBookRepository().hasText("GEN.1") ? "GEN.1" : "MAT.1").book;
			}
		}
	}

	private void bindTabClickListeners() {
		bookTabLayout.setOnClickListener(this);
		chapterTabLayout.setOnClickListener(this);
		verseTabLayout.setOnClickListener(this);
		saveTextView.setOnClickListener(this);
	}

	private void initViewPager() {
		TabPagerAdapter pagerAdapter = new TabPagerAdapter();
		contentViewPager.setAdapter(pagerAdapter);
		contentViewPager.setCurrentItem(0);
		// Registers the activity, so a swipe reaches onPageSelected and the tab headers follow it.
		contentViewPager.addOnPageChangeListener(this);
	}

	private void initBookAndVerseViews() {
		// The catalogue reports picks through bookSelectListener; the starting book is marked as
		// selected.
		bookList = new BookCatalogView(this, null, bookSelectListener);
		bookList.setSelectedBookUsfm(bookUsfm);
		bookList.loadBooks(null);
		// Looked up here, so the chapter and verse tabs have a book name for their titles.
		currentBook = ServiceLocator.INSTANCE.getBookRepository().getBook(bookUsfm);
		// Inflated without a parent; the pager adds the view when it instantiates the page.
		verseGridView = (GridView) getLayoutInflater().inflate(R.layout.fragment_book_chapter_verse_layout, null);
		verseGridAdapter = new ChapterVerseAdapter(this, bookUsfm, null, false);
		verseGridView.setAdapter(verseGridAdapter);
		selectedVerseListView = (ListView) getLayoutInflater().inflate(R.layout.listview_layout, null);
		selectedVerseListView.setDivider(null);
		selectedVerseAdapter = new SelectedVerseAdapter(this);
		selectedVerseListView.setAdapter(selectedVerseAdapter);
		// Grid positions are 0-based, so onVerseItemClick adds 1; tapping the fifth cell gives
		// chapter 5.
		verseGridView.setOnItemClickListener((parent, view, position, id) -> onVerseItemClick(parent, view, position, id));
	}

	@Override
	public void onPageSelected(int position) {
		showTab(position);
	}

	/**
	 * Returns the chosen verses and the "book.chapter" they came from with result code 51, then
	 * closes.
	 */
	public final void finishWithSelection() {
		Intent intent = new Intent();
		intent.putExtra("bibleVerseEntitiesList", selectedVerseAdapter.getSelectedVerses());
		intent.putExtra("ChapterUsfm", bookUsfm + "." + currentChapter);
		setResult(51, intent);
		onBackPressed();
	}

	/**
	 * Resets to chapter 1 before refreshing, so the grid and verse list never use a chapter from
	 * the previous book.
	 */
	public final void selectBook(String usfm) {
		bookUsfm = usfm;
		currentChapter = 1;
		showTab(1);
		refreshVerses();
	}

	/**
	 * Refreshes first, so the verse tab title and list show the chapter just tapped.
	 */
	public final void showVerseTab() {
		refreshVerses();
		showTab(2);
	}

	public final void onVerseItemClick(AdapterView<?> parent, View view, int position, long id) {
		currentChapter = position + 1;
		showVerseTab();
	}

	/**
	 * The repository lookup in refreshVerses replaces currentBook again, using the same usfm.
	 */
	public final void onBookSelected(BibleBookEntity book) {
		currentBook = book;
		selectBook(book.getBookUsfm());
	}

	/**
	 * Clears all three markers and colours, then highlights only the chosen tab; an index outside
	 * 0 to 2 leaves every tab unmarked. Calling it again through onPageSelected after
	 * setCurrentItem produces the same state.
	 */
	public final void showTab(int index) {
		bookTabFlag.setVisibility(View.GONE);
		chapterTabFlag.setVisibility(View.GONE);
		verseTabFlag.setVisibility(View.GONE);
		bookTabTextView.setTextColor(Colors.TEXT_NORMAL);
		chapterTabTextView.setTextColor(Colors.TEXT_NORMAL);
		verseTabTextView.setTextColor(Colors.TEXT_NORMAL);
		if (index == 0) {
			bookTabFlag.setVisibility(View.VISIBLE);
			contentViewPager.setCurrentItem(0);
			topTitleLayout.setTitle(LocalizedStrings.INSTANCE.button_title_add_note_verse());
			bookTabTextView.setTextColor(Colors.TEXT_SELECTED);
		} else if (index == 1) {
			chapterTabFlag.setVisibility(View.VISIBLE);
			contentViewPager.setCurrentItem(1);
			topTitleLayout.setTitle(currentBook.getBookName());
			chapterTabTextView.setTextColor(Colors.TEXT_SELECTED);
		} else if (index == 2) {
			verseTabFlag.setVisibility(View.VISIBLE);
			contentViewPager.setCurrentItem(2);
			topTitleLayout.setTitle(currentBook.getBookName() + " " + currentChapter);
			verseTabTextView.setTextColor(Colors.TEXT_SELECTED);
		}
	}

	/**
	 * Reloads currentBook from bookUsfm, points the chapter grid at the current book and chapter,
	 * and fills the selectable verse list with that chapter's verses.
	 */
	public final void refreshVerses() {
		BibleApiFacade repository = ServiceLocator.INSTANCE.getBookRepository();
		currentBook = repository.getBook(bookUsfm);
		verseGridAdapter.setBook(bookUsfm);
        verseGridAdapter.setChapter(currentChapter);
		ArrayList<BibleVerseEntity> verses = repository.getVerses(bookUsfm + "." + currentChapter);
		selectedVerseAdapter.setVerses(verses);
	}

	/**
	 * Forwards book picks to the activity; the verse-open change is ignored.
	 */
	public final BookSelectionListener bookSelectListener = new BookSelectionListener() {
		@Override
		public void onBookSelected(BibleBookEntity book) {
			NoteAddVersesActivity.this.onBookSelected(book);
		}

		@Override
		public void onVerseOpenChanged(boolean isOpenVerse) {
		}
	};
}
