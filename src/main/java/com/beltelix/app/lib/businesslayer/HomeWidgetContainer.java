/*
 * Serializable record for one homepage card group: keys, title, view id and parameter, image path,
 * display order and its list of HomeWidgetItem entries. HomepageBl's get methods return lists of
 * it. Fields are package-private, so same-package code can read or write them without the
 * accessors.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页卡片大类
 */
public final class HomeWidgetContainer implements Serializable {
    /**
     * Fixed stream version id; Java serialization refuses to read back data written with a
     * different value, so keep it while the class stays compatible.
     */
    private static final long serialVersionUID = 351354849540L;
    
    /**
     * Stores itemList by reference without copying, so later changes to the caller's list show up
     * in this container.
     */
    public HomeWidgetContainer(
            long containerId,
            String widgetKey,
            boolean isContainer,
            String containerTitle,
            String containerViewId,
            String containerViewParam,
            String imgPath,
            long displayOrder,
            ArrayList<HomeWidgetItem> itemList) {
        this.mContainerId = containerId;
        this.mWidgetKey = widgetKey;
        this.mIsContainer = isContainer;
        this.mContainerTitle = containerTitle;
        this.mContainerViewId = containerViewId;
        this.mContainerViewParam = containerViewParam;
        this.mImgPath = imgPath;
        this.mDisplayOrder = displayOrder;
        this.mItemList = itemList;
    }

    public long getContainerId() {
        return mContainerId;
    }

    public String getContainerTitle() {
        return mContainerTitle;
    }

    public String getContainerViewId() {
        return mContainerViewId;
    }

    public String getContainerViewParam() {
        return mContainerViewParam;
    }

    public long getDisplayOrder() {
        return mDisplayOrder;
    }

    public String getImgPath() {
        return mImgPath;
    }

    public boolean getIsContainer() {
        return mIsContainer;
    }

    /**
     * Returns the stored list itself, not a copy; it is null for an object made by the no-argument
     * constructor unless setItemList was called.
     */
    public ArrayList<HomeWidgetItem> getItemList() {
        return mItemList;
    }

    public String getWidgetKey() {
        return mWidgetKey;
    }

    public void setContainerId(long containerId) {
        this.mContainerId = containerId;
    }

    public void setContainerTitle(String containerTitle) {
        this.mContainerTitle = containerTitle;
    }

    public void setContainerViewId(String containerViewId) {
        this.mContainerViewId = containerViewId;
    }

    public void setContainerViewParam(String containerViewParam) {
        this.mContainerViewParam = containerViewParam;
    }

    public void setDisplayOrder(long displayOrder) {
        this.mDisplayOrder = displayOrder;
    }

    public void setImgPath(String imgPath) {
        this.mImgPath = imgPath;
    }

    public void setIsContainer(boolean isContainer) {
        this.mIsContainer = isContainer;
    }

    /**
     * Replaces the reference; the old list is neither cleared nor copied.
     */
    public void setItemList(ArrayList<HomeWidgetItem> itemList) {
        this.mItemList = itemList;
    }

    public void setWidgetKey(String widgetKey) {
        this.mWidgetKey = widgetKey;
    }

    @Override
    public String toString() {
        // Concatenating mItemList calls its toString, which in turn prints every HomeWidgetItem; a
        // null list prints as null.
        return "HomeWidgetContainer{" + "mContainerId=" + mContainerId + "," + "mWidgetKey=" + mWidgetKey + "," + "mIsContainer=" + mIsContainer + "," + "mContainerTitle=" + mContainerTitle + "," + "mContainerViewId=" + mContainerViewId + "," + "mContainerViewParam=" + mContainerViewParam + "," + "mImgPath=" + mImgPath + "," + "mDisplayOrder=" + mDisplayOrder + "," + "mItemList=" + mItemList + "}";
    }

    /**
     * Sets strings to empty and numbers to zero but leaves mItemList null, so callers of
     * getItemList must handle null.
     */
    public HomeWidgetContainer() {
        this.mContainerId=0;
        this.mWidgetKey= "";
        this.mIsContainer=false;
        this.mContainerTitle= "";
        this.mContainerViewId= "";
        this.mContainerViewParam= "";
        this.mImgPath= "";
        this.mDisplayOrder=0;
    }

    long mContainerId;

    String mWidgetKey;

    boolean mIsContainer;

    String mContainerTitle;

    String mContainerViewId;

    String mContainerViewParam;

    String mImgPath;

    long mDisplayOrder;

    ArrayList<HomeWidgetItem> mItemList;
}
