/*
 * Serializable record of one highlight: a string id, formatted verses text, a Bible version name,
 * a resource id, a chapter USFM string, an int first verse, a long update time and the content
 * text. HighlightBl returns lists of these from its list, month, book and search queries.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class HighlightEntity implements Serializable {
	private final static long serialVersionUID = 15928786308L;
	/*package*/ String mId;
	/*package*/ String mFormatVerses;
	/*package*/ String mBibleVersionName;
	/*package*/ String mResId;
	/*package*/ String mChapterUsfm;
	/*package*/ int mFirstVerse;
	/*package*/ long mUpdateTime;
	/*package*/ String mContent;

	/**
	 * The first five parameters are all Strings, so swapping id, formatVerses, bibleVersionName,
	 * resId or chapterUsfm compiles without complaint; keep the declared order.
	 */
	public HighlightEntity(String id, String formatVerses, String bibleVersionName, String resId, String chapterUsfm, int firstVerse, long updateTime, String content) {
		this.mId = id;
		this.mFormatVerses = formatVerses;
		this.mBibleVersionName = bibleVersionName;
		this.mResId = resId;
		this.mChapterUsfm = chapterUsfm;
		this.mFirstVerse = firstVerse;
		this.mUpdateTime = updateTime;
		this.mContent = content;
	}

	/**
	 * Empties every string and zeroes both numbers, so no field is null, unlike the no-arg
	 * FormatArticle whose content stays null.
	 */
	public HighlightEntity() {
		mId = "";
		mFormatVerses = "";
		mBibleVersionName = "";
		mResId = "";
		mChapterUsfm = "";
		mFirstVerse = 0;
		mUpdateTime = 0;
		mContent = "";
	}

	public String getBibleVersionName() {
		return mBibleVersionName;
	}

	public String getChapterUsfm() {
		return mChapterUsfm;
	}

	public String getContent() {
		return mContent;
	}

	public int getFirstVerse() {
		return mFirstVerse;
	}

	public String getFormatVerses() {
		return mFormatVerses;
	}

	public String getId() {
		return mId;
	}

	public String getResId() {
		return mResId;
	}

	public long getUpdateTime() {
		return mUpdateTime;
	}

	public void setBibleVersionName(String bibleVersionName) {
		this.mBibleVersionName = bibleVersionName;
	}

	public void setChapterUsfm(String chapterUsfm) {
		this.mChapterUsfm = chapterUsfm;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public void setFirstVerse(int firstVerse) {
		this.mFirstVerse = firstVerse;
	}

	public void setFormatVerses(String formatVerses) {
		this.mFormatVerses = formatVerses;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public void setResId(String resId) {
		this.mResId = resId;
	}

	public void setUpdateTime(long updateTime) {
		this.mUpdateTime = updateTime;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order, including the full content text, so the output
		// grows with the highlight's length.
		return "HighlightEntity" + "{" + "mId=" + mId + "," + "mFormatVerses=" + mFormatVerses + "," + "mBibleVersionName=" + mBibleVersionName + "," + "mResId=" + mResId + "," + "mChapterUsfm=" + mChapterUsfm + "," + "mFirstVerse=" + mFirstVerse + "," + "mUpdateTime=" + mUpdateTime + "," + "mContent=" + mContent + "}";
	}
}
