/*
 * Records one verse as a mutable, serializable value: a numeric id, a step value, a display id
 * string, and a location and length pair.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class UsxVerse implements Serializable
{
  private static final long serialVersionUID = 11473325L;

  int mVerseId;
  int mVerseStep;
  String mHumanVerseId;
  /**
   * Location and length are independent ints with no check that either is non-negative or that
   * their sum fits any text; a pair such as 5 and 3 is stored exactly as given.
   */
  int mLocation;
  int mLength;

  /**
   * Zeroes the numbers and empties the display id, so a default verse has length 0.
   */
  public UsxVerse()
  {
    mVerseId = 0;
    mVerseStep = 0;
    mHumanVerseId = "";
    mLocation = 0;
    mLength = 0;
  }

  public UsxVerse(int verseId, int verseStep, String humanVerseId, int location, int length)
  {
    mVerseId = verseId;
    mVerseStep = verseStep;
    mHumanVerseId = humanVerseId;
    mLocation = location;
    mLength = length;
  }

  public String getHumanVerseId() { return mHumanVerseId; }
  public int getLength() { return mLength; }
  public int getLocation() { return mLocation; }
  public int getVerseId() { return mVerseId; }
  public int getVerseStep() { return mVerseStep; }

  public void setHumanVerseId(String humanVerseId) { mHumanVerseId = humanVerseId; }
  public void setLength(int length) { mLength = length; }
  public void setLocation(int location) { mLocation = location; }
  public void setVerseId(int verseId) { mVerseId = verseId; }
  public void setVerseStep(int verseStep) { mVerseStep = verseStep; }

  @Override
  public String toString()
  {
    return "UsxVerse{mVerseId=" + mVerseId + ",mVerseStep=" + mVerseStep + ",mHumanVerseId=" + mHumanVerseId + ",mLocation=" + mLocation + ",mLength=" + mLength + "}";
  }
}
