/*
 * Serializable record of two ints, a location and a length, plus a format string and a data
 * string. FormatText keeps a list of these alongside its text.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class FormatTextRange implements Serializable {
	private final static long serialVersionUID = 1215470L;
	/*package*/ int mLocation;
	/*package*/ int mLength;
	/*package*/ String mFormat;
	/*package*/ String mData;

	/**
	 * Stores the values unchecked: a negative location or length, or one reaching past the text,
	 * is kept as given.
	 */
	public FormatTextRange(int location, int length, String format, String data) {
		this.mLocation = location;
		this.mLength = length;
		this.mFormat = format;
		this.mData = data;
	}

	/**
	 * Zero location, zero length and empty strings, so no field is null, unlike the no-arg
	 * FormatText whose range list stays null.
	 */
	public FormatTextRange() {
		mLocation = 0;
		mLength = 0;
		mFormat = "";
		mData = "";
	}

	public String getData() {
		return mData;
	}

	public String getFormat() {
		return mFormat;
	}

	public int getLength() {
		return mLength;
	}

	public int getLocation() {
		return mLocation;
	}

	public void setData(String data) {
		this.mData = data;
	}

	public void setFormat(String format) {
		this.mFormat = format;
	}

	public void setLength(int length) {
		this.mLength = length;
	}

	public void setLocation(int location) {
		this.mLocation = location;
	}

	@Override
	public String toString() {
		return "FormatTextRange" + "{" + "mLocation=" + mLocation + "," + "mLength=" + mLength + "," + "mFormat=" + mFormat + "," + "mData=" + mData + "}";
	}
}
