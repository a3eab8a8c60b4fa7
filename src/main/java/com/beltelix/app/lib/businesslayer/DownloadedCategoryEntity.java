/*
 * Groups DownloadedSeriesEntity records under one resource type id, in a serializable holder that
 * stores and returns its list by reference.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;
import java.util.ArrayList;

public final class DownloadedCategoryEntity implements Serializable {
    private static final long serialVersionUID = 46336L;

    String mResourceTypeId;
    ArrayList<DownloadedSeriesEntity> mSeriesList;

    public DownloadedCategoryEntity(String resourceTypeId, ArrayList<DownloadedSeriesEntity> seriesList) {
        this.mResourceTypeId = resourceTypeId;
        // The list is kept exactly as passed and not copied, so later changes by the caller show
        // up in this entity.
        this.mSeriesList = seriesList;
    }

    public String getResourceTypeId() {
        return mResourceTypeId;
    }

    /**
     * Returns the stored list itself, so editing it changes this entity.
     */
    public ArrayList<DownloadedSeriesEntity> getSeriesList() {
        return mSeriesList;
    }

    public void setResourceTypeId(String v) {
        mResourceTypeId = v;
    }

    public void setSeriesList(ArrayList<DownloadedSeriesEntity> v) {
        mSeriesList = v;
    }

    @Override
    public String toString() {
        return "DownloadedCategoryEntity{" + "mResourceTypeId=" + mResourceTypeId + "," + "mSeriesList=" + mSeriesList + "}";
    }

    public DownloadedCategoryEntity() {
        // Only the id gets a default; mSeriesList stays null, so getSeriesList returns null until
        // a list is set.
        mResourceTypeId = "";
    }
}
