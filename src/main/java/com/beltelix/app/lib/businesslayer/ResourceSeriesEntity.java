package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 *@ResourceSeriesEntity
 * 隶属系列
 * 参数说明:
 *    SeriesID 系列ID
 *	  SeriesName 系列名称
 *    Copyright 版权说明
 *    Desc 系列说明
 *    ResourceUpdated 资源已升级
 *    DisplayOrder 显示顺序
 */
public final class ResourceSeriesEntity implements Serializable{

    /**
     * Stores every argument as given. The id is a long, so it takes any numeric value, including
     * zero and negatives.
     */
    public ResourceSeriesEntity(long SeriesID,String SeriesName, String Copyright,String Desc,boolean ResourceUpdated, int DisplayOrder)
    {
        this.mSeriesId=SeriesID;
        this.mSeriesName=SeriesName;
        this.mCopyright=Copyright;
        this.mDesc=Desc;
        this.mResourceUpdated=ResourceUpdated;
        this.mDisplayOrder=DisplayOrder;
    }

    public String getCopyright() {
        return mCopyright;
    }
    public String getDesc() {
        return mDesc;
    }
    public int getDisplayOrder() {
        return mDisplayOrder;
    }
    public boolean getResourceUpdated() {
        return mResourceUpdated;
    }
    public long getSeriesId() {
        return mSeriesId;
    }
    public String getSeriesName() {
        return mSeriesName;
    }


    public void setCopyright(String value) {
        this.mCopyright = value;
    }
    public void setDesc(String value) {
        this.mDesc = value;
    }
    public void setDisplayOrder(int value) {
        this.mDisplayOrder = value;
    }
    /**
     * Only stores the flag. Nothing in this class sets or clears it automatically when other
     * fields change.
     */
    public void setResourceUpdated(boolean value) {
        this.mResourceUpdated = value;
    }
    public void setSeriesId(long value) {
        this.mSeriesId = value;
    }
    public void setSeriesName(String value) {
        this.mSeriesName = value;
    }

    /**
     * If this number changes, instances serialized under the old value can no longer be
     * deserialized.
     */
    private static final long serialVersionUID = 187671078L;


    /**
     * These fields are package-private, so code in the same package can change them without using
     * the setters.
     */
    long mSeriesId;
    String mSeriesName;
    String mCopyright;
    String mDesc;
    boolean mResourceUpdated;
    int mDisplayOrder;


    @Override
    public String toString() {
        return "ResourceSeriesEntity{" +
                "mSeriesId=" + mSeriesId + 
                ",mSeriesName=" + mSeriesName + 
                ",mCopyright=" + mCopyright + 
                ",mDesc=" + mDesc + 
                ",mResourceUpdated=" + mResourceUpdated + 
                ",mDisplayOrder=" + mDisplayOrder + 
        "}";
    }

    /**
     * The defaults are zero, empty strings, false and zero, so a new instance has no null strings.
     * An id of zero looks the same as a series that was explicitly given id zero.
     */
    public ResourceSeriesEntity() {
        mSeriesId = 0;
        mSeriesName = "";
        mCopyright = "";
        mDesc = "";
        mResourceUpdated = false;
        mDisplayOrder = 0;

    }


}
