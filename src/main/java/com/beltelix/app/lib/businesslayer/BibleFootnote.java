/*
 * Pairs a footnote's text with an integer location, with plain getters, setters and a toString for
 * logging; the location is not checked against any text.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class BibleFootnote implements Serializable
{
    private static final long serialVersionUID = 19540L;

    public BibleFootnote(int location,
                         String noteContent)
    {
        this.mLocation = location;
        this.mNoteContent = noteContent;
    }

    public int getLocation()
    {
        return mLocation;
    }

    public String getNoteContent()
    {
        return mNoteContent;
    }

    public void setLocation(int location)
    {
        this.mLocation = location;
    }

    public void setNoteContent(String noteContent)
    {
        this.mNoteContent = noteContent;
    }

    @Override
    public String toString()
    {
        // For location 3 and content abc this returns BibleFootnote{mLocation=3,mNoteContent=abc}.
        return "BibleFootnote{" + "mLocation=" + mLocation + "," + "mNoteContent=" + mNoteContent +
                "}";
    }

    int mLocation;
    String mNoteContent;

    /**
     * Starts at location 0 with empty, non-null content.
     */
    public BibleFootnote()
    {
        mLocation = 0;
        mNoteContent = "";
    }
}
