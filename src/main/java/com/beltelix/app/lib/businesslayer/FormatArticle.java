/*
 * Holds one article as a serializable value: numeric article and category ids, a title, an audio
 * flag with an audio id, a picture URL, a summary and a FormatText body. The fields are
 * package-private, so classes in this package can read and write them directly as well as through
 * the getters and setters. An instance is either built whole by the full constructor or built
 * empty and then filled by setters. Nothing here checks that mAudioId agrees with mHasAudio.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class FormatArticle implements Serializable {
	/**
	 * Fixed stream version id; changing it makes earlier serialized articles fail to deserialize
	 * with an InvalidClassException.
	 */
	private final static long serialVersionUID = 19917059057L;
	/*package*/ long mArticleId;
	/*package*/ int mCategoryId;
	/*package*/ String mArticleTitle;
	/*package*/ boolean mHasAudio;
	/*package*/ long mAudioId;
	/*package*/ String mPicUrl;
	/*package*/ String mSummary;
	/*package*/ FormatText mContent;

	/**
	 * Stores every argument as given, including the FormatText reference itself, so later changes
	 * to that object show through getContent.
	 */
	public FormatArticle(long articleId, int categoryId, String articleTitle, boolean hasAudio, long audioId, String picUrl, String summary, FormatText content) {
		this.mArticleId = articleId;
		this.mCategoryId = categoryId;
		this.mArticleTitle = articleTitle;
		this.mHasAudio = hasAudio;
		this.mAudioId = audioId;
		this.mPicUrl = picUrl;
		this.mSummary = summary;
		this.mContent = content;
	}

	/**
	 * Sets numbers to zero and strings to empty but leaves mContent null, so callers of getContent
	 * on such an instance must handle null.
	 */
	public FormatArticle() {
		mArticleId = 0;
		mCategoryId = 0;
		mArticleTitle = "";
		mHasAudio = false;
		mAudioId = 0;
		mPicUrl = "";
		mSummary = "";
	}

	public long getArticleId() {
		return mArticleId;
	}

	public String getArticleTitle() {
		return mArticleTitle;
	}

	public long getAudioId() {
		return mAudioId;
	}

	public int getCategoryId() {
		return mCategoryId;
	}

	public FormatText getContent() {
		return mContent;
	}

	public boolean getHasAudio() {
		return mHasAudio;
	}

	public String getPicUrl() {
		return mPicUrl;
	}

	public String getSummary() {
		return mSummary;
	}

	public void setArticleId(long articleId) {
		this.mArticleId = articleId;
	}

	public void setArticleTitle(String articleTitle) {
		this.mArticleTitle = articleTitle;
	}

	public void setAudioId(long audioId) {
		this.mAudioId = audioId;
	}

	public void setCategoryId(int categoryId) {
		this.mCategoryId = categoryId;
	}

	public void setContent(FormatText content) {
		this.mContent = content;
	}

	public void setHasAudio(boolean hasAudio) {
		this.mHasAudio = hasAudio;
	}

	public void setPicUrl(String picUrl) {
		this.mPicUrl = picUrl;
	}

	public void setSummary(String summary) {
		this.mSummary = summary;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order, and mContent is rendered through
		// FormatText.toString, which also lists its ranges; a null mContent prints as null.
		return "FormatArticle" + "{" + "mArticleId=" + mArticleId + "," + "mCategoryId=" + mCategoryId + "," + "mArticleTitle=" + mArticleTitle + "," + "mHasAudio=" + mHasAudio + "," + "mAudioId=" + mAudioId + "," + "mPicUrl=" + mPicUrl + "," + "mSummary=" + mSummary + "," + "mContent=" + mContent + "}";
	}
}
