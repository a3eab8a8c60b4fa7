/*
 * Carries one video category's id, name and display order as serializable public fields with
 * accessors. It is the type VideoBl.getVideoCategoryEntity returns.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 * 视屏类别（指的是为集合类别）
 */

public final class VideoCategoryEntity implements Serializable {
    private static final long serialVersionUID = 3456121692873739990L;

    public long mCategoryId;

    public String mCategoryName;

    /**
     * Sort key for showing categories; nothing in this class orders by it or validates it.
     */
    public int mDisplayOrder;

    public long getCategoryId() {
        return this.mCategoryId;
    }

    public void setCategoryId(long categoryId) {
        this.mCategoryId = categoryId;
    }

    public String getCategoryName() {
        return this.mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public int getDisplayOrder() {
        return this.mDisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.mDisplayOrder = displayOrder;
    }

    public String toString() {
        return "VideoCategoryEntity{mCategoryId=" + mCategoryId + ",mCategoryName=" + mCategoryName + ",mDisplayOrder=" + mDisplayOrder + "}";
    }

    /**
     * Defaults to 0 and an empty name, so toString on an unfilled entity prints no null.
     */
    public VideoCategoryEntity() {
        mCategoryId = 0;
        mCategoryName = "";
        mDisplayOrder = 0;
    }

    public VideoCategoryEntity(long categoryId, String categoryName, int displayOrder) {
        mCategoryId = categoryId;
        mCategoryName = categoryName;
        mDisplayOrder = displayOrder;
    }

}
