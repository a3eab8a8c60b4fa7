/*
 * Loads the matches for a number over the Old or New Testament range and groups consecutive
 * matches by book. It keeps parallel lists of book codes, titles and counts and serves one list
 * row per book. Clicking a row gathers that book's matches and hands them to ChapterListener.
 * loadEntities must run before getEntityCount or row clicks; getCount reports zero until then.
 */
package com.beltelix.app.wedevotebible.snparsing;

import app.core.ServiceLocator;
import app.core.DictType;
import app.core.LanguageUtils;
import app.core.StrongsDictionary;
import app.core.VerseRef;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.model.OriginalType;
import com.beltelix.app.wedevotebible.model.SnBibleEntity;

import java.util.ArrayList;
import java.util.List;

public class SnRelativeResultAdapter extends BaseAdapter {
	/**
	 * Matches in the order snVerses returns them; the per-book counts assume that matches of one
	 * book are adjacent.
	 */
	public List<SnBibleEntity> entities;
	/**
	 * Index i in chapterUsfms, chapterTitles and chapterCounts describes the same book.
	 */
	public ArrayList<String> chapterUsfms;
	public ArrayList<String> chapterTitles;
	public ArrayList<Integer> chapterCounts;
	public Activity activity;
	public ChapterListener chapterListener;

	public interface ChapterListener {
		void onChapterSelected(String chapterTitle, ArrayList<SnBibleEntity> entities);
	}

	public SnRelativeResultAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Valid only after loadEntities has set entities.
	 */
	public int getEntityCount() {
		return entities.size();
	}

	/**
	 * Scans every match for the row's book code, so the verses passed on do not depend on
	 * chapterCounts; a new list is built on each click.
	 */
	public final void notifyChapterClicked(int position, View v) {
		if (chapterListener != null) {
			String usfmBookCode = chapterUsfms.get(position);
			ArrayList<SnBibleEntity> chapterData = new ArrayList<>();
			for (SnBibleEntity item : entities) {
				if (VerseRef.parseBookChapter(item.getChapterUsfm()).book.equals(usfmBookCode)) {
					chapterData.add(item);
				}
			}
			chapterListener.onChapterSelected(chapterTitles.get(position), chapterData);
		}
	}

	public void loadEntities(String snNumber, DictType snType, boolean isNewTestament) {
		String bookCodes = isNewTestament ? "MAT-REV" : "GEN-MAL";
		OriginalType originalType;
		// BDAG and BHCD map to their own types; every other value, null included, maps to CBOL.
		if (snType == DictType.BDAG) {
			originalType = OriginalType.BDAG;
		} else if (snType == DictType.BHCD) {
			originalType = OriginalType.BHCD;
		} else {
			originalType = OriginalType.CBOL;
		}
		List<SnBibleEntity> entities = StrongsDictionary.INSTANCE.snVerses(originalType, snNumber, bookCodes);
		ArrayList<String> chapterTitles = new ArrayList<>();
		ArrayList<Integer> chapterCounts = new ArrayList<>();
		ArrayList<String> chapterUsfms = new ArrayList<>();

		String currentLanguage = LanguageUtils.getCurrentLanguage();
		String currentChapter = "";
		int count = 0;

		// Entities are grouped by book; count the verses of each book
		for (SnBibleEntity entity : entities) {
			String chapterUsfm = entity.getChapterUsfm();
			String chapter = VerseRef.parseBookChapter(chapterUsfm).book;

			// A repeat of the current book only increases its count.
			if (chapter.equals(currentChapter)) {
				count += 1;
				continue;
			}

			// Skips the first book, when nothing has been counted yet. Example: books A, A, B
			// store 2 when B starts, and the final add stores 1, giving counts [2, 1].
			if (count > 0) {
				chapterCounts.add(count);
			}
			chapterUsfms.add(chapter);
			String title = ServiceLocator.INSTANCE.getBookRepository().getBookName(currentLanguage, chapter);
			chapterTitles.add(title);
			count = 1;
			currentChapter = chapter;
		}
		// Stores the last book's count; with no matches this adds a single 0 while titles stay
		// empty, so there are no rows.
		chapterCounts.add(count);
		// The fields are replaced only after every list is fully built.
		this.entities = entities;
		this.chapterUsfms = chapterUsfms;
		this.chapterCounts = chapterCounts;
		this.chapterTitles = chapterTitles;
	}

	public void setChapterListener(ChapterListener listener) {
		chapterListener = listener;
	}

	@Override
	public int getCount() {
		if (chapterTitles == null) {
			return 0;
		}
		return chapterTitles.size();
	}

	/**
	 * Returns the position itself; rows are read through the parallel lists.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are rebound, and the click listener is set on every bind so it uses
			// the current position.
			convertView = activity.getLayoutInflater().inflate(R.layout.relative_dict_item_layout, null);
		}
		TextView sizeText = (TextView) convertView.findViewById(R.id.downloaded_item_TextView_size);
		TextView nameText = (TextView) convertView.findViewById(R.id.downloaded_item_title_TextView);
		nameText.setText(chapterTitles.get(position));
		sizeText.setText(String.valueOf(chapterCounts.get(position)));
		convertView.setOnClickListener(v -> notifyChapterClicked(position, v));
		return convertView;
	}
}
