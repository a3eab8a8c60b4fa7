/*
 * Bundles a chapter's content string with its verse list, text ranges and footnotes as one
 * mutable, serializable record.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;
import java.util.ArrayList;

public final class UsxChapter implements Serializable
{
  private static final long serialVersionUID = 3764106L;

  String mContent;
  ArrayList<UsxVerse> mVerses;
  ArrayList<BibleTextRange> mUsxRanges;
  ArrayList<BibleFootnote> mFootnotes;

  /**
   * Only the content is set here; the three lists stay null, so callers must set them before
   * iterating, and toString prints them as null.
   */
  public UsxChapter()
  {
    mContent = "";
  }

  /**
   * Keeps the caller's list references rather than copies, so later changes to those lists show
   * through the getters.
   */
  public UsxChapter(String content, ArrayList<UsxVerse> verses, ArrayList<BibleTextRange> usxRanges, ArrayList<BibleFootnote> footnotes)
  {
    mContent = content;
    mVerses = verses;
    mUsxRanges = usxRanges;
    mFootnotes = footnotes;
  }

  public String getContent() { return mContent; }
  public ArrayList<BibleFootnote> getFootnotes() { return mFootnotes; }
  public ArrayList<BibleTextRange> getUsxRanges() { return mUsxRanges; }
  public ArrayList<UsxVerse> getVerses() { return mVerses; }

  public void setContent(String content) { mContent = content; }
  public void setFootnotes(ArrayList<BibleFootnote> footnotes) { mFootnotes = footnotes; }
  public void setUsxRanges(ArrayList<BibleTextRange> usxRanges) { mUsxRanges = usxRanges; }
  public void setVerses(ArrayList<UsxVerse> verses) { mVerses = verses; }

  @Override
  public String toString()
  {
    return "UsxChapter{mContent=" + mContent + ",mVerses=" + mVerses + ",mUsxRanges=" + mUsxRanges + ",mFootnotes=" + mFootnotes + "}";
  }
}
