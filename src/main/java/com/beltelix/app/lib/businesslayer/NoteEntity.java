/*
 * Holds one note's ids, title, content, attached NoteVerseEntity list, creation and update times
 * and check state, with plain getters and setters that do no validation. It is Serializable, and
 * its fields are package-private, so code in the same package can read or write them directly.
 * NoteBl takes and returns instances of it.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;
import java.util.ArrayList;

public final class NoteEntity implements Serializable {
    /**
     * Fixed serialization id. Changing it makes previously serialized NoteEntity data fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 15552644628L;
    String mId;
    String mConflictId;
    String mTitle;
    String mContent;
    /**
     * Kept by reference: the full constructor, the setter and the getter all pass the same list
     * object along, so a change made through one holder is visible to the others.
     */
    ArrayList<NoteVerseEntity> mVerseList;
    long mCreateTime;
    long mUpdateTime;

    public int getCheckState() {
        return mCheckState;
    }

    public String getConflictId() {
        return mConflictId;
    }

    public String getContent() {
        return mContent;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public ArrayList<NoteVerseEntity> getVerseList() {
        return mVerseList;
    }

    public void setCheckState(int mCheckState) {
        this.mCheckState = mCheckState;
    }

    public void setConflictId(String mConflictId) {
        this.mConflictId = mConflictId;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public void setCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setUpdateTime(long mUpdateTime) {
        this.mUpdateTime = mUpdateTime;
    }

    public void setVerseList(ArrayList<NoteVerseEntity> mVerseList) {
        this.mVerseList = mVerseList;
    }

    @Override
    public String toString() {
        return "NoteEntity{"
                + "mId=" + mId + ","
                + "mConflictId=" + mConflictId + ","
                + "mTitle=" + mTitle + ","
                + "mContent=" + mContent + ","
                + "mVerseList=" + mVerseList + ","
                + "mCreateTime=" + mCreateTime + ","
                + "mUpdateTime=" + mUpdateTime + ","
                + "mCheckState=" + mCheckState
                + "}";
    }

    /**
     * Declared after the methods but still an ordinary instance field; both constructors and
     * toString include it.
     */
    int mCheckState;

    public NoteEntity(String mId, String mConflictId, String mTitle, String mContent, ArrayList<NoteVerseEntity> mVerseList, long mCreateTime, long mUpdateTime, int mCheckState) {
        this.mId = mId;
        this.mConflictId = mConflictId;
        this.mTitle = mTitle;
        this.mContent = mContent;
        this.mVerseList = mVerseList;
        this.mCreateTime = mCreateTime;
        this.mUpdateTime = mUpdateTime;
        this.mCheckState = mCheckState;
    }

    /**
     * The strings start empty and the numbers start at zero, but mVerseList is never assigned, so
     * getVerseList returns null on a fresh instance until a list is set.
     */
    public NoteEntity() {
        mId = "";
        mConflictId = "";
        mTitle = "";
        mContent = "";
        mCreateTime = 0;
        mUpdateTime = 0;
        mCheckState = 0;
    }
}
