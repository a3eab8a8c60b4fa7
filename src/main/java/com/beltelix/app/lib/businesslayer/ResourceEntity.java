/*
 * Serializable record for one resource, holding eighteen values: nine strings, two booleans, three
 * ints and four longs. Data enters through the full constructor, the setters or direct package
 * access to the fields. It leaves unchanged through the matching getters and toString. No method
 * derives one value from another, compares two values or checks a range. The status, edition and
 * publish values are plain ints, and the trial times, size and order date are plain longs, so
 * their units and allowed codes are set by whoever fills them.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 *@ResourceEntity
 * 资源信息
 * 参数说明:
 *   FileID 文件ID
 *   ResourceID 资源ID
 *   ResourceTypeID 资源分类
 *   ResourceName 资源名称
 *   ResourceAbbrName 资源简称
 *   ResourceDescription 资源说明
 *   ResourceCopyright 版权说明
 *   PicUrl 图片地址
 *   ResourceLanguage 资源语言
 *   DefaultResource 默认资源
 *   Published 是否发布
 *   ResourceEditions 版本
 *   TrialStartTime 试用开始时间
 *   TrialEndTime 试用结束时间
 *   FileSize 资源大小(k)
 *   DownloadStatus 下载状态
 *   OrderDate 排序日期
 *   RequiresLogin 带账号登录
 */

public final class ResourceEntity implements Serializable{

    /**
     * Arguments must be given in exactly this order. Several Strings, longs and ints sit next to
     * each other, so swapping two of the same type still compiles but stores them under the wrong
     * fields. ResourceLanguage goes into mLanguage; every other argument goes into the field with
     * the same stem.
     */
    public ResourceEntity(String FileID, String ResourceID,String ResourceTypeID, String ResourceName,String ResourceAbbrName,
                          String ResourceDescription, String ResourceCopyright,String PicUrl,
                          String ResourceLanguage, boolean DefaultResource, int Published,int ResourceEditions,
                          long TrialStartTime, long TrialEndTime,long FileSize, int DownloadStatus,long OrderDate, boolean RequiresLogin)
    {
        this.mFileId = FileID;
        this.mResourceId = ResourceID;
        this.mResourceTypeId = ResourceTypeID;
        this.mResourceName = ResourceName;
        this.mResourceAbbrName = ResourceAbbrName;
        this.mResourceDescription = ResourceDescription;
        this.mResourceCopyright = ResourceCopyright;
        this.mPicUrl =PicUrl;
        this.mLanguage = ResourceLanguage;
        this.mDefaultResource = DefaultResource;
        this.mPublished = Published;
        this.mResourceEditions = ResourceEditions;
        this.mTrialStartTime = TrialStartTime;
        this.mTrialEndTime = TrialEndTime;
        this.mFileSize = FileSize;
        this.mDownloadStatus = DownloadStatus;
        this.mOrderDate = OrderDate;
        this.mRequiresLogin = 	RequiresLogin ;
    }

    /**
     * Uses a get prefix rather than is for a boolean. Callers and any reflection-based mapping see
     * the accessor name as written here.
     */
    public boolean getDefaultResource() {
        return mDefaultResource;
    }
    public int getDownloadStatus() {
        return mDownloadStatus;
    }
    public String getFileId() {
        return mFileId;
    }
    public long getFileSize() {
        return mFileSize;
    }
    public String getLanguage() {
        return mLanguage;
    }
    public long getOrderDate() {
        return mOrderDate;
    }
    public String getPicUrl() {
        return mPicUrl;
    }
    public int getPublished() {
        return mPublished;
    }
    public boolean getRequiresLogin() {
        return mRequiresLogin;
    }
    public String getResourceAbbrName() {
        return mResourceAbbrName;
    }
    public String getResourceCopyright() {
        return mResourceCopyright;
    }
    public String getResourceDescription() {
        return mResourceDescription;
    }
    public int getResourceEditions() {
        return mResourceEditions;
    }
    public String getResourceId() {
        return mResourceId;
    }
    public String getResourceName() {
        return mResourceName;
    }
    public String getResourceTypeId() {
        return mResourceTypeId;
    }
    /**
     * Returned as stored. Nothing here compares it with the start time or with the clock, so any
     * rule about trial periods belongs to the caller.
     */
    public long getTrialEndTime() {
        return mTrialEndTime;
    }
    public long getTrialStartTime() {
        return mTrialStartTime;
    }


    /**
     * Each setter assigns its argument directly with no checks. Null strings, negative sizes and
     * any int status code are all accepted.
     */
    public void setDefaultResource(boolean value) {
        this.mDefaultResource = value;
    }
    public void setDownloadStatus(int value) {
        this.mDownloadStatus = value;
    }
    public void setFileId(String value) {
        this.mFileId = value;
    }
    public void setFileSize(long value) {
        this.mFileSize = value;
    }
    public void setLanguage(String value) {
        this.mLanguage = value;
    }
    public void setOrderDate(long value) {
        this.mOrderDate = value;
    }
    public void setPicUrl(String value) {
        this.mPicUrl = value;
    }
    public void setPublished(int value) {
        this.mPublished = value;
    }
    public void  setRequiresLogin(boolean value) {
        this.mRequiresLogin =value ;
    }
    public void setResourceAbbrName(String value) {
        this.mResourceAbbrName = value;
    }
    public void setResourceCopyright(String value) {
        this.mResourceCopyright = value;
    }
    public void setResourceDescription(String value) {
        this.mResourceDescription = value;
    }
    public void setResourceEditions(int value) {
        this.mResourceEditions = value;
    }
    public void setResourceId(String value) {
        this.mResourceId = value;
    }
    public void setResourceName(String value) {
        this.mResourceName = value;
    }
    public void setResourceTypeId(String value) {
        this.mResourceTypeId = value;
    }
    /**
     * Not checked against mTrialStartTime, so an end value below the start value is stored as
     * given.
     */
    public void setTrialEndTime(long value) {
        this.mTrialEndTime = value;
    }
    public void setTrialStartTime(long value) {
        this.mTrialStartTime = value;
    }

    /**
     * If this number changes, Java serialization can no longer read previously written instances
     * of this class.
     */
    private static final long serialVersionUID = 15767659306492L;


    /**
     * These fields are package-private, so classes in this package can read or write them directly
     * and skip the setters.
     */
    String mFileId;
	String mResourceId;
	String mResourceTypeId;
	String mResourceName;
	String mResourceAbbrName;
	String mResourceDescription;
	String mResourceCopyright;
    String mPicUrl;
	String mLanguage;
	boolean mDefaultResource;
	int mPublished;
	int mResourceEditions;
	long mTrialStartTime;
	long mTrialEndTime;
	long mFileSize;
	int mDownloadStatus;
	long mOrderDate;
	boolean mRequiresLogin;


    @Override
    public String toString() {
        return "ResourceEntity{" +
                "mFileId=" + mFileId + 
                ",mResourceId=" + mResourceId + 
                ",mResourceTypeId=" + mResourceTypeId + 
                ",mResourceName=" + mResourceName + 
                ",mResourceAbbrName=" + mResourceAbbrName + 
                ",mResourceDescription=" + mResourceDescription + 
                ",mResourceCopyright=" + mResourceCopyright + 
                ",mPicUrl=" + mPicUrl + 
                ",mLanguage=" + mLanguage + 
                ",mDefaultResource=" + mDefaultResource + 
                ",mPublished=" + mPublished + 
                ",mResourceEditions=" + mResourceEditions + 
                ",mTrialStartTime=" + mTrialStartTime + 
                ",mTrialEndTime=" + mTrialEndTime + 
                ",mFileSize=" + mFileSize + 
                ",mDownloadStatus=" + mDownloadStatus + 
                ",mOrderDate=" + mOrderDate + 
                ",mRequiresLogin=" + mRequiresLogin + 
        "}";
    }

    /**
     * The default state is empty strings, false flags and zero numbers, so a fresh instance has no
     * null fields. A zero here looks the same as a zero that was explicitly stored later.
     */
    public ResourceEntity() {
        mFileId = "";
        mResourceId = "";
        mResourceTypeId = "";
        mResourceName = "";
        mResourceAbbrName = "";
        mResourceDescription = "";
        mResourceCopyright = "";
        mPicUrl = "";
        mLanguage = "";
        mDefaultResource = false;
        mPublished = 0;
        mResourceEditions = 0;
        mTrialStartTime = 0;
        mTrialEndTime = 0;
        mFileSize = 0;
        mDownloadStatus = 0;
        mOrderDate = 0;
        mRequiresLogin = false;

    }


}
