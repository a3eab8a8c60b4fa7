/*
 * Serializable holder for a category: an id string, a name string and an int display order, each
 * with a getter and a setter. Values pass through unchanged, and nothing is checked or computed.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 *@ResourceCategoryEntity
 * 定义常用工具
 * 参数说明:
 *   CategoryID 常用工具ID
 *   CategoryName 常用工具名称
 *   DisplayOrder 显示顺序
 */
public final class ResourceCategoryEntity implements Serializable{

    /**
     * Keeps each argument exactly as passed. Null strings stay null, and the order may be any int,
     * negative included.
     */
    public ResourceCategoryEntity(String CategoryID, String CategoryName, int DisplayOrder)
    {
        this.mCategoryId = CategoryID;
        this.mCategoryName = CategoryName;
        this.mDisplayOrder = DisplayOrder;
    }

    public String getCategoryId() {
        return mCategoryId;
    }
    public String getCategoryName() {
        return mCategoryName;
    }
    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setCategoryId(String value) {
        this.mCategoryId = value;
    }
    public void setCategoryName(String value) {
        this.mCategoryName = value;
    }
    public void setDisplayOrder(int value) {
        this.mDisplayOrder = value;
    }

    /**
     * If this number changes, Java serialization can no longer read instances written under the
     * old value.
     */
    private static final long serialVersionUID = 183698L;


    /**
     * These fields are package-private, so any class in this package can write them without going
     * through the setters.
     */
    String mCategoryId;
    String mCategoryName;
    int mDisplayOrder;


    @Override
    public String toString() {
        return "ResourceCategoryEntity{" +
                "mCategoryId=" + mCategoryId + 
                ",mCategoryName=" + mCategoryName + 
                ",mDisplayOrder=" + mDisplayOrder + 
        "}";
    }

    /**
     * Starts with empty strings rather than null, so the getters return "" until a setter or a
     * direct field write stores something else.
     */
    public ResourceCategoryEntity() {
        mCategoryId = "";
        mCategoryName = "";
        mDisplayOrder = 0;

    }


}
