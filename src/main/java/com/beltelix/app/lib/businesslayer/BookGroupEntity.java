/*
 * Pairs a book's USFM code and name with an integer count, as a serializable value with plain
 * getters, setters and a debug string.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class BookGroupEntity implements Serializable {
    private static final long serialVersionUID = 107851L;

    String mBookUsfm;
    String mBookName;
    /**
     * Plain int count with no lower bound enforced; the default constructor sets it to 0.
     */
    int mCount;

    public BookGroupEntity() {
        this.mBookUsfm = "";
        this.mBookName = "";
        this.mCount = 0;
    }

    /**
     * Arguments are stored unchanged, in the order usfm, name, count.
     */
    public BookGroupEntity(String usfm,String name,int count) {
        this.mBookUsfm = usfm;
        this.mBookName = name;
        this.mCount = count;
    }

    public String getBookName () {
        return mBookName;
    }
    public String getBookUsfm () {
        return mBookUsfm;
    }
    public int getCount () {
        return mCount;
    }


    public void setBookName(String name) {
        mBookName = name;
    }
    public void setBookUsfm (String usfm) {
        mBookUsfm = usfm;
    }
    public void setCount (int count) {
        mCount = count;
    }

    @Override
    public String toString () {
        return "BookGroupEntity{" +
                "mBookUsfm=" + mBookUsfm +
                ",mBookName=" + mBookName +
                ",mCount=" + mCount +
                "}";
    }
}
