/*
 * Holds one verse entry belonging to a NoteEntity's verse list: an id, a title and the verse text,
 * with plain accessors and a Serializable form.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class NoteVerseEntity implements Serializable {
    /**
     * Changing this id breaks deserialization of previously serialized NoteVerseEntity data.
     */
    private static final long serialVersionUID = 207258L;
    String mId;
    String mTitle;
    String mVerseContent;

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getVerseContent() {
        return mVerseContent;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setVerseContent(String mVerseContent) {
        this.mVerseContent = mVerseContent;
    }

    @Override
    public String toString() {
        return "NoteVerseEntity{"
                + "mId=" + mId + ","
                + "mTitle=" + mTitle + ","
                + "mVerseContent=" + mVerseContent
                + "}";
    }

    public NoteVerseEntity(String mId, String mTitle, String mVerseContent) {
        this.mId = mId;
        this.mTitle = mTitle;
        this.mVerseContent = mVerseContent;
    }

    /**
     * All three fields start as empty strings, so no getter returns null until a setter stores
     * one.
     */
    public NoteVerseEntity() {
        mId = "";
        mTitle = "";
        mVerseContent = "";
    }
}
