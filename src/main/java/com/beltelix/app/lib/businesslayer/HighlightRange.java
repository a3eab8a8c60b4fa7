/*
 * Serializable record of four ints: a start verse, an end verse and a position within each.
 * HighlightBl takes one in addHighlightByRange and clearHighlightByRange and returns lists of them
 * from getHighlightRangeList.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class HighlightRange implements Serializable {
	private final static long serialVersionUID = 2286448L;
	/*package*/ int mStartVerse;
	/*package*/ int mEndVerse;
	/*package*/ int mStartVersePosition;
	/*package*/ int mEndVersePosition;

	/**
	 * Argument order is both verses first, then both positions, not start verse then start
	 * position; all four are ints, so a swap compiles. No check enforces start before end.
	 */
	public HighlightRange(int startVerse, int endVerse, int startVersePosition, int endVersePosition) {
		this.mStartVerse = startVerse;
		this.mEndVerse = endVerse;
		this.mStartVersePosition = startVersePosition;
		this.mEndVersePosition = endVersePosition;
	}

	/**
	 * All four fields zero, which matches Java's int default.
	 */
	public HighlightRange() {
		mStartVerse = 0;
		mEndVerse = 0;
		mStartVersePosition = 0;
		mEndVersePosition = 0;
	}

	public int getEndVerse() {
		return mEndVerse;
	}

	public int getEndVersePosition() {
		return mEndVersePosition;
	}

	public int getStartVerse() {
		return mStartVerse;
	}

	public int getStartVersePosition() {
		return mStartVersePosition;
	}

	public void setEndVerse(int endVerse) {
		this.mEndVerse = endVerse;
	}

	public void setEndVersePosition(int endVersePosition) {
		this.mEndVersePosition = endVersePosition;
	}

	public void setStartVerse(int startVerse) {
		this.mStartVerse = startVerse;
	}

	public void setStartVersePosition(int startVersePosition) {
		this.mStartVersePosition = startVersePosition;
	}

	@Override
	public String toString() {
		return "HighlightRange" + "{" + "mStartVerse=" + mStartVerse + "," + "mEndVerse=" + mEndVerse + "," + "mStartVersePosition=" + mStartVersePosition + "," + "mEndVersePosition=" + mEndVersePosition + "}";
	}
}
