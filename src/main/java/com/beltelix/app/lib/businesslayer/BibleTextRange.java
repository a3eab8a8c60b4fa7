/*
 * Describes a span of text by start location, length and a format string, with getters, setters
 * and a toString; no method combines the fields.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class BibleTextRange implements Serializable
{
    private static final long serialVersionUID = 142470L;

    /**
     * Nothing checks that length is non-negative or that location plus length stays inside any
     * text.
     */
    public BibleTextRange(int location,
                          int length,
                          String format)
    {
        this.mLocation = location;
        this.mLength = length;
        this.mFormat = format;
    }

    public String getFormat()
    {
        return mFormat;
    }

    public int getLength()
    {
        return mLength;
    }

    public int getLocation()
    {
        return mLocation;
    }

    public void setFormat(String format)
    {
        this.mFormat = format;
    }

    public void setLength(int length)
    {
        this.mLength = length;
    }

    public void setLocation(int location)
    {
        this.mLocation = location;
    }

    @Override
    public String toString()
    {
        // For location 5, length 3 and format bold this returns
        // BibleTextRange{mLocation=5,mLength=3,mFormat=bold}.
        return "BibleTextRange{" + "mLocation=" + mLocation + "," + "mLength=" + mLength + "," +
                "mFormat=" + mFormat + "}";
    }

    int mLocation;
    int mLength;
    String mFormat;

    public BibleTextRange()
    {
        mLocation = 0;
        mLength = 0;
        mFormat = "";
    }
}
