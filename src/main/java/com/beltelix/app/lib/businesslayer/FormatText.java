/*
 * Pairs a text string with a list of FormatTextRange entries, and FormatArticle holds one of these
 * as its body.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;
import java.util.ArrayList;

public final class FormatText implements Serializable {
	private final static long serialVersionUID = 40076L;
	/*package*/ String mContent;
	/*package*/ ArrayList<FormatTextRange> mFormatRanges;

	/**
	 * Keeps the caller's list object rather than a copy, so later edits to that list show through
	 * getFormatRanges.
	 */
	public FormatText(String content, ArrayList<FormatTextRange> formatRanges) {
		this.mContent = content;
		this.mFormatRanges = formatRanges;
	}

	/**
	 * Sets the text to empty but leaves mFormatRanges null rather than an empty list, so loops
	 * over getFormatRanges need a null check.
	 */
	public FormatText() {
		mContent = "";
	}

	public String getContent() {
		return mContent;
	}

	public ArrayList<FormatTextRange> getFormatRanges() {
		return mFormatRanges;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public void setFormatRanges(ArrayList<FormatTextRange> formatRanges) {
		this.mFormatRanges = formatRanges;
	}

	@Override
	public String toString() {
		return "FormatText" + "{" + "mContent=" + mContent + "," + "mFormatRanges=" + mFormatRanges + "}";
	}
}
