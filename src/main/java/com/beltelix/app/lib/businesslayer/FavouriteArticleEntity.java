/*
 * Holds one favourite article record as serializable public fields with a getter and setter for
 * each. Nothing here checks or links the values, so callers fill it through the five-argument
 * constructor or the setters.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 * 最爱章节Entity
 */

public final class FavouriteArticleEntity implements Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2560426697269119255L;

    public long mArticleId;

    public String mArticleTitle;

    public int mCategoryId;

    public String mCategoryName;

    /**
     * Plain long with no unit enforced here; the no-argument constructor leaves it at 0.
     */
    public long mCreateTime;

    public long getArticleId() {
        return this.mArticleId;
    }

    public void setArticleId(long articleId) {
        this.mArticleId = articleId;
    }

    public String getArticleTitle() {
        return this.mArticleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.mArticleTitle = articleTitle;
    }

    public int getCategoryId() {
        return this.mCategoryId;
    }

    public void setCategoryId(int categoryId) {
        this.mCategoryId = categoryId;
    }

    public String getCategoryName() {
        return this.mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public long getCreateTime() {
        return this.mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public String toString() {
        return "FavouriteArticleEntity{mArticleId=" + mArticleId + ",mArticleTitle=" + mArticleTitle + ",mCategoryId=" + mCategoryId + ",mCategoryName=" + mCategoryName + ",mCreateTime=" + mCreateTime + "}";
    }

    /**
     * Starts both strings as empty rather than null, so toString and readers of an unfilled entity
     * get "".
     */
    public FavouriteArticleEntity() {
        mArticleId = 0;
        mArticleTitle = "";
        mCategoryId = 0;
        mCategoryName = "";
        mCreateTime = 0;
    }

    /**
     * Stores the arguments as given, null strings included; nothing is checked.
     */
    public FavouriteArticleEntity(long articleId, String articleTitle, int categoryId, String categoryName, long createTime) {
        mArticleId = articleId;
        mArticleTitle = articleTitle;
        mCategoryId = categoryId;
        mCategoryName = categoryName;
        mCreateTime = createTime;
    }

}
