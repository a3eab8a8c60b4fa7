/*
 * Serializable record of one search: a string id, the keyword and a long creation value, each kept
 * as given with a getter and a setter.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 *@SearchHistoryEntity
 * 检索历史
 * 参数说明:
 *   ID 序号
 *   KeyWord 关键字
 *   CreateDate 检索时间
 */

public final class SearchHistoryEntity implements Serializable{

    /**
     * Stores the three arguments unchanged. The keyword is not trimmed or checked for emptiness,
     * and the id string is not parsed.
     */
    public SearchHistoryEntity(String ID, String KeyWord, long CreateDate)
    {
        this.mId=ID;
        this.mKeyWord = KeyWord;
        this.mCreateDate = CreateDate;
    }

    public long getCreateDate() {
        return mCreateDate;
    }
    public String getId() {
        return mId;
    }
    public String getKeyWord() {
        return mKeyWord;
    }

    public void setCreateDate(long value) {
        this.mCreateDate = value;
    }
    public void setId(String value) {
        this.mId = value;
    }
    public void setKeyWord(String value) {
        this.mKeyWord = value;
    }

    /**
     * If this number changes, earlier serialized instances of this class can no longer be read
     * back.
     */
    private static final long serialVersionUID = 162308L;


    String mId;
    String mKeyWord;
    long mCreateDate;


    @Override
    public String toString() {
        return "SearchHistoryEntity{" +
                "mId=" + mId + 
                ",mKeyWord=" + mKeyWord + 
                ",mCreateDate=" + mCreateDate + 
        "}";
    }

    /**
     * Starts with empty strings and a zero creation value, so a fresh instance has no null fields.
     */
    public SearchHistoryEntity() {
        mId = "";
        mKeyWord = "";
        mCreateDate = 0;

    }


}
