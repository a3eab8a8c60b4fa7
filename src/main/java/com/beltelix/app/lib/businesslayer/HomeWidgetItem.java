/*
 * Serializable record for one card inside a HomeWidgetContainer: id, image path, title,
 * description, view id, view parameter and display order. It holds no logic beyond accessors and
 * toString, and its fields are package-private and open to same-package code.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 * 首页卡片小类
 */
public final class HomeWidgetItem implements Serializable {
    /**
     * Stream version id for Java serialization; data written with a different value cannot be read
     * back into this class.
     */
    private static final long serialVersionUID = 1973069938L;

    /**
     * Stores each argument as given; null strings are accepted and kept.
     */
    public HomeWidgetItem(
            long itemId,
            String imgPath,
            String widgetTitle,
            String widgetDescription,
            String widgetViewId,
            String widgetViewParam,
            long displayOrder) {
        this.mItemId = itemId;
        this.mImgPath = imgPath;
        this.mWidgetTitle = widgetTitle;
        this.mWidgetDescription = widgetDescription;
        this.mWidgetViewId = widgetViewId;
        this.mWidgetViewParam = widgetViewParam;
        this.mDisplayOrder = displayOrder;
    }

    public long getDisplayOrder() {
        return mDisplayOrder;
    }

    public String getImgPath() {
        return mImgPath;
    }

    public long getItemId() {
        return mItemId;
    }

    public String getWidgetDescription() {
        return mWidgetDescription;
    }

    public String getWidgetTitle() {
        return mWidgetTitle;
    }

    public String getWidgetViewId() {
        return mWidgetViewId;
    }

    public String getWidgetViewParam() {
        return mWidgetViewParam;
    }

    public void setDisplayOrder(long displayOrder) {
        this.mDisplayOrder = displayOrder;
    }

    public void setImgPath(String imgPath) {
        this.mImgPath = imgPath;
    }

    public void setItemId(long itemId) {
        this.mItemId = itemId;
    }

    public void setWidgetDescription(String widgetDescription) {
        this.mWidgetDescription = widgetDescription;
    }

    public void setWidgetTitle(String widgetTitle) {
        this.mWidgetTitle = widgetTitle;
    }

    public void setWidgetViewId(String widgetViewId) {
        this.mWidgetViewId = widgetViewId;
    }

    public void setWidgetViewParam(String widgetViewParam) {
        this.mWidgetViewParam = widgetViewParam;
    }

    @Override
    public String toString() {
        // Prints every field on one line; this is what HomeWidgetContainer's toString shows for
        // each entry of its list.
        return "HomeWidgetItem{" + "mItemId=" + mItemId + "," + "mImgPath=" + mImgPath + "," + "mWidgetTitle=" + mWidgetTitle + "," + "mWidgetDescription=" + mWidgetDescription + "," + "mWidgetViewId=" + mWidgetViewId + "," + "mWidgetViewParam=" + mWidgetViewParam + "," + "mDisplayOrder=" + mDisplayOrder + "}";
    }
    /**
     * Unlike the full constructor, leaves no field null: strings become empty, and id and display
     * order become zero.
     */
    public HomeWidgetItem() {
        this.mItemId=0;
        this.mImgPath= "";
        this.mWidgetTitle= "";
        this.mWidgetDescription= "";
        this.mWidgetViewId= "";
        this.mWidgetViewParam= "";
        this.mDisplayOrder=0;
    }

    long mItemId;

    String mImgPath;

    String mWidgetTitle;

    String mWidgetDescription;

    String mWidgetViewId;

    String mWidgetViewParam;

    long mDisplayOrder;
}
