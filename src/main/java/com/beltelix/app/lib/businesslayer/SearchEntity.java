/*
 * Serializable pair of lists: word strings and BibleVerseEntity verses. Each list is stored and
 * returned as the same object, never copied.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *@SearchEntity
 * 搜索结果
 * 参数说明:
 *   Words 检索分词
 *   Verses经文列表
 */

public final class SearchEntity implements Serializable{

    /**
     * Keeps the caller's list objects themselves, so later changes to those lists show through the
     * getters.
     */
    public SearchEntity(ArrayList<String> Words, ArrayList<BibleVerseEntity> Verses)
    {
        this.mWords = Words;
        this.mVerses = Verses;
    }

    public ArrayList<BibleVerseEntity> getVerses() {
        return mVerses;
    }

    public ArrayList<String> getWords() {
        return mWords;
    }
    public void setVerses(ArrayList<BibleVerseEntity> value) {
        this.mVerses = value;
    }

    public void setWords(ArrayList<String> value) {
        this.mWords = value;
    }


    private static final long serialVersionUID = 35997L;


    ArrayList<String> mWords;
    ArrayList<BibleVerseEntity> mVerses;


    @Override
    public String toString() {
        return "SearchEntity{" +
                "mWords=" + mWords + 
                ",mVerses=" + mVerses + 
        "}";
    }

    /**
     * Leaves both lists null, so the getters return null until a setter or the other constructor
     * supplies lists.
     */
    public SearchEntity() {


    }


}
