/*
 * Holds one table-of-contents entry as a mutable, serializable record of title, path, tag and
 * nesting level, with plain getters, setters and a debug string.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class TocItem implements Serializable
{
  private static final long serialVersionUID = 1009029L;

  String mTitle;
  String mPath;
  String mTag;
  /**
   * Stored as given with no range check, so a zero or negative level passes through unchanged.
   */
  int mLevel;

  /**
   * Starts every string as empty rather than null.
   */
  public TocItem()
  {
    mTitle = "";
    mPath = "";
    mTag = "";
    mLevel = 0;
  }

  public TocItem(String title, String path, String tag, int level)
  {
    mTitle = title;
    mPath = path;
    mTag = tag;
    mLevel = level;
  }

  public int getLevel() { return mLevel; }
  public String getPath() { return mPath; }
  public String getTag() { return mTag; }
  public String getTitle() { return mTitle; }

  public void setLevel(int level) { mLevel = level; }
  public void setPath(String path) { mPath = path; }
  public void setTag(String tag) { mTag = tag; }
  public void setTitle(String title) { mTitle = title; }

  @Override
  public String toString()
  {
    return "TocItem{" +
        "mTitle=" + mTitle +
        ",mPath=" + mPath +
        ",mTag=" + mTag +
        ",mLevel=" + mLevel +
        "}";
  }
}
